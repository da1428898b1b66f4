/*
 * Reports game events to the services interface held by the given WordSearchGame. Each public
 * event method first calls isValid, and only when an interface exists and is connected does it
 * send fixed achievement IDs through unlockAchievement and/or incrementAchievement. When the check
 * fails the event is dropped, and nothing is stored for a later retry.
 */
package com.symenia.games.word.search.manager;

import com.symenia.games.word.search.WordSearchGame;


public class AchievementsManager {


	/**
	 * The game is kept rather than the interface itself, so every check reads the game's current
	 * gameServicesInterface field. An interface attached or connected after construction is
	 * therefore picked up.
	 */
	private WordSearchGame game;
	
	public AchievementsManager(WordSearchGame game){
		this.game = game;
	}
	
	/**
	 * The null test runs first and && short-circuits, so isConnected is never called on a missing
	 * interface.
	 */
	public boolean isValid() {
		return (game.gameServicesInterface != null && game.gameServicesInterface.isConnected());
	}
	
	/**
	 * Each increment call passes a step of 1 with its own ID and third argument, so one hint use
	 * advances three achievements at once.
	 */
	public void hintUsed(){
		if(isValid()){
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQHw", 1, 10);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQIA", 1, 25);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQIQ", 1, 50);
		}
	}
	
	/**
	 * A single found bonus sends five increments of 1, one per listed ID, in this order.
	 */
	public void bonusFound(){
		if(isValid()){
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQDQ", 1, 10);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQDg", 1, 25);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQDw", 1, 50);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQEA", 1, 100);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQEQ", 1, 200);
			
		}
	}
	
	/**
	 * One found image word advances three achievements by 1 each.
	 */
	public void imageWordFound(){
		if(isValid()){
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQKA", 1, 50);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQKQ", 1, 25);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQKg", 1, 100);
		}
	}
	
	/**
	 * Unlocks one achievement outright, then advances four incremental ones by 1 each, so one
	 * completed level touches five achievements.
	 */
	public void completedMainGameLevel(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQAA");
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQAQ", 1, 10);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQAg", 1, 25);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQAw", 1, 50);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQBA", 1, 100);
		}
	}
	
	/**
	 * Follows the same unlock-then-increment pattern as the main game level, with one unlock and
	 * three increments.
	 */
	public void completedHiddenLettersLevel(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQCQ");
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQCg", 1, 10);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQCw", 1, 25);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQDA", 1, 50);
		}
	}
	
	public void completedImagesLevel(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQBQ");
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQBg", 1, 10);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQBw", 1, 25);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQCA", 1, 50);
		}
	}
	
	/**
	 * One completed category unlocks one achievement and advances six more by 1 each. Their third
	 * arguments rise from 3 to 18.
	 */
	public void completedCategory(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQEg");
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQEw", 1, 3);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQFA", 1, 5);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQFQ", 1, 8);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQFg", 1, 12);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQFw", 1, 15);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQGA", 1, 18);
		}
	}
	
	/**
	 * One completed time trial sends an unlock plus two increments of 1.
	 */
	public void timeTrialCompleted(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQMA");
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQMQ", 1, 15);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQMg", 1, 25);
		}
	}
	
	public void timeTrialUnder100(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQMw");
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQNA", 1, 5);
			game.gameServicesInterface.incrementAchievement("CgkIz97sgK0UEAIQNQ", 1, 10);
		}
	}
	
	/**
	 * From here on, every method sends a single unlockAchievement for a fixed ID and no
	 * increments. None keeps state, so a repeated call repeats the same request.
	 */
	public void timeTrialUnder90(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQKw");
		}
	}
	
	public void mainGameModeCompleted(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQGQ");
		}
	}
	
	public void hiddenLettersModeCompleted(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQGw");
		}
	}
	
	public void imagesModeCompleted(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQGg");
		}
	}
	
	public void levelSecondLang(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQIg");
		}
	}
	
	public void levelThirdLang(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQJQ");
		}
	}
	
	public void categorySecondLang(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQIw");
		}
	}
	
	public void categoryThirdLang(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQJg");
		}
	}
	
	public void gameModeSecondLang(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQJA");
		}
	}
	
	public void gameModeThirdLang(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQJw");
		}
	}
	
	public void consecutiveThreeDays(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQHA");
		}
	}
	
	public void consecutiveFiveDays(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQHQ");
		}
	}
	
	public void consecutiveSevenDays(){
		if(isValid()){
			game.gameServicesInterface.unlockAchievement("CgkIz97sgK0UEAIQHg");
		}
	}
	
}
