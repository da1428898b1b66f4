package com.symenia.games.word.search.screen;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.word.search.go.GridPosition;
import com.symenia.games.word.search.go.WordPositionList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class TimeTrialScreen extends WordSearchScreen {	
	private char[][] puzzleGrid;
	private char[][] randomCharMap;
	private Label[][] labelsGrid;
	private Random randomChar = new Random();
	private WordPositionList positionList;
	private List<String> wordList;
		
	private int gridLength;
	private int randomLettersCounter = 0;
	
	private class StringLengthComparator implements Comparator<String> {
	    public int compare(String s1, String s2) {
	        if(s1.length() > s2.length()) {
	            return -1;
	        } else if (s1.length() < s2.length()) {
	            return 1;
	        } else {
	        	return 0;
	        }
	    }
	}

	private boolean buildCrossword (int n) {
		// ordeno la lista de palabras de la más larga a la más corta		
		Collections.sort(wordList ,new StringLengthComparator());
		
		int longestWord = 0, acw = 0, lastDirection = 0;				
		int totalLetters = 0;
		
		// busco la longitud de la palabra más larga
		for (String s: wordList) {
			if (s.length() > longestWord) {
				longestWord = s.length();
			}			
		}
		
		for (int w=0; w<wordList.size(); w++) {
			totalLetters += wordList.get(w).length();
		}
		
		System.out.println("TOTAL LETTERS: "+totalLetters);
		System.out.println("LONGEST WORD: "+longestWord);
		
		// cálculo de la desviación estándar de las longitudes de las palabras
		double acumDev = 0, divisor, media = 0, nw = wordList.size(), desv = 0;
		
		for (int w=0; w<nw; w++) {
			media += wordList.get(w).length();
		}
		
		media = media/nw;
				
		for (int w=0; w<nw; w++) {
			acumDev += Math.pow(wordList.get(w).length()-media, 2);
		}
		
		divisor = nw;
		desv = Math.sqrt(acumDev/divisor);
		
		// determinar el tamaño del grid en base a la longitud de la palabra más larga
		// que deberá estar contenida, dejando al menos un 25% de celdas libres
		int fc = 0;
		double gridRatio;
		do { 
			gridLength = longestWord+fc;
			gridRatio = (Math.pow(gridLength,2)-totalLetters)/Math.pow(gridLength,2); 
			fc++;
		} while (gridRatio < 0.25);
		
		gridLength = gridLength+n;
		
		// inicializo las grillas
		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength];
				
		System.out.println("GRID: "+gridLength+"x"+gridLength);
			
		positionList = new WordPositionList();
		
		int[] dirCount = new int[8];
		boolean wordFit;
		
		// vuelvo a inicializar las grillas
		puzzleGrid = new char[gridLength][gridLength];
		labelsGrid = new Label[gridLength][gridLength]; // grilla de labels
		
		int wordState = 0; // estado de la palabra (contenida en la grilla o tirada afuera)
		
		// x,y: coorenada de inicio de la palabra
		int dir, x, y;
		
		// índice de la palabra actual
		int w = 0;
		
		// comenzar con la placement de las palabras
		
		// fase inicial: ubicar la palabra más larga sobre un borde de la grilla
		if (desv < 3) {		
			
			wordFit = true;
			
			while (true) {
				
				// me guardo la palabra
				String word = (wordList.get(w));
				int wordLength = word.length();
				
				// elijo una direccion para ubicar la palabra actual
				do { dir = randomChar.nextInt(4); } while (lastDirection != dir);			
										
				switch (dir) {
					case 0:
						
						// palabras de izquierda a derecha
						
						x = wordLength-1+randomChar.nextInt(gridLength-(wordLength-1));				
						y = randomChar.nextBoolean() ? 0 : gridLength-1;	
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(x-c, y, word.charAt(c))) {
								wordFit = false;
							}
						}
						
						if (wordFit) {							
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[x-c][y] = word.charAt(c);
							}
							dirCount[dir]++;
			                                
			                GridPosition wp = new GridPosition(dir, wordLength, x, y);
			                positionList.getWords().add(wp);
		                
			                w++;
						}
						
						break;
					case 1:
						
						// palabras de derecha a izquierda
						
						x = randomChar.nextInt(gridLength-(wordLength-1));
						y = randomChar.nextBoolean() ? 0 : gridLength-1;
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(x+c, y, word.charAt(c))) {
								wordFit = false;
							}
						}
						
						if (wordFit) {							
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[x+c][y] = word.charAt(c);
							}
							dirCount[dir]++;
			                
			                GridPosition wp = new GridPosition(dir, wordLength, x, y);
			                positionList.getWords().add(wp);
			                
			                w++;
						}
						
						break;
					case 2:
						
						// palabras de abajo hacia arriba
						
						y = randomChar.nextBoolean() ? 0 : gridLength-1;
						x = wordLength-1+randomChar.nextInt(gridLength-(wordLength-1));
						
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(y, x-c, word.charAt(c))) {
								wordFit = false;
							}
						}
						
						if (wordFit) {
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[y][x-c] = word.charAt(c);
							}
							dirCount[dir]++;
			                
			                System.out.println("        print word: "+word+" in "+y+", "+x+" in dir "+dir+", len:"+wordLength);
			                
			                GridPosition wp = new GridPosition(dir, wordLength, y, x);
			                positionList.getWords().add(wp);
							  
							System.out.println(" longest word ("+w+") placed up from "+x+": "+word );
		                
			                w++;
						}
						
						break;
					case 3:
						
						// palabras de arriba hacia abajo
						
						y = randomChar.nextBoolean() ? 0 : gridLength-1;
						x = randomChar.nextInt(gridLength-(wordLength-1));
						
						for (int c=0; c<wordLength; c++) {
							if (isBusy(y, x+c, word.charAt(c))) {
								wordFit = false;
							}
						}
				
						if (wordFit) {
							for (int c=0; c<wordLength; c++) {
								puzzleGrid[y][x+c] = word.charAt(c);
							}
							dirCount[dir]++;
			                
			                GridPosition wp = new GridPosition(dir, wordLength, y, x);
			                positionList.getWords().add(wp);
			               
			                w++;
						}
						
						break;
				}
				
				lastDirection = dir;
				
				if (wordList.get(w).length() != wordList.get(0).length() || wordFit) { 
					break;
				}
			}
		}
		
		int wordTry = 0;
		
		for (; w<wordList.size(); w++) {	
			
			int wordLength = wordList.get(w).length();
			x = 0;
			y = 0;	
						 
			do {
				wordState = 0;
				dir = randomChar.nextInt(8);
				
				if (++acw > 500) {
					System.out.println("            ** reinicio por limite de direccion superado");
					return false;
				}
				
				// cada vez que se reinicia el ciclo, buscar una nueva dirección en la que no estoy actualmente
				if (dir != lastDirection && dirCount[dir] != 2) {
					++wordTry;		
					
					// valor aleatorio que decide si se intenta cruzar la palabra con alguna de las anteriores
					n = randomChar.nextInt(15);
					
					switch (dir) {							
						case 0:		
															
							// casi siempre la palabra siguiente va a estar interceptada por una letra
							// de una palabra anterior, o en alguna parte del texto
							// exceptuando si hay una mala suerte para la palabra que no encuentra otra forma
							// de entrar a la grilla, caso en el cual va a cambiar de dirección hasta que la encuentre
							x = gridLength-1-randomChar.nextInt(gridLength-(wordLength-1));
							y = randomChar.nextInt(gridLength);
							
							wordState = 0;
														
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas
							if (n > 1) {
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x-c, y, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {		
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x-c][y] = wordList.get(w).toUpperCase().charAt(c);
																			
									}
									wordState = 1;
								}
							}
							
							break;
							
						case 1:
													
							x = randomChar.nextInt(gridLength-(wordLength-1));
							y = randomChar.nextInt(gridLength);
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {							
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
			
							
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x+c, y, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x+c][y] = wordList.get(w).toUpperCase().charAt(c);
																			
									}
									wordState = 1;
								}
							}
							
							break;
							
						case 2:
								
							x = randomChar.nextInt(gridLength);				
							y = gridLength-1-randomChar.nextInt(gridLength-(wordLength-1));	
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x, y-c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x][y-c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
							
						case 3:
								
							x = randomChar.nextInt(gridLength);
							y = randomChar.nextInt(gridLength-(wordLength-1));	
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								if (crossWord(wordList.get(w), dir)) {
									wordState = 1;
									break;
								}
								
								// sino ponerla a la voledo
								else {
									wordState = 1;
									// chequear que la posición esté libre para entrar
									for (int c=0; c<wordLength; c++) {
										if (isBusy(x, y+c, wordList.get(w).toUpperCase().charAt(c))) {
											wordState = 0;
										}
									}
									
									// la palabra actual está clara, ubicarla
									if (wordState == 1) {
										
										for (int c=0; c<wordLength; c++) {
											puzzleGrid[x][y+c] = wordList.get(w).toUpperCase().charAt(c);
										}
										wordState = 1;
										break;
									}
								}
							}
							
							break;
						
						case 4:
								
							x = gridLength-1-randomChar.nextInt(gridLength-(wordLength-1));
							y = randomChar.nextInt(gridLength-wordLength+1);
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x-c, y+c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x-c][y+c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
						
						case 5:
								
							x = (gridLength-1)-randomChar.nextInt(gridLength-(wordLength-1));
							y = (gridLength-1)-randomChar.nextInt(gridLength-(wordLength-1));
							
							wordState = 0;				
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {								
								wordState = 1;
															
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x-c, y-c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x-c][y-c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
						
						case 6:
								
							x = randomChar.nextInt(gridLength-(wordLength-1));
							y = (gridLength-1)-randomChar.nextInt(gridLength-(wordLength-1));
							
							wordState = 0;	
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {								
								wordState = 1;
															
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									if (isBusy(x+c, y-c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x+c][y-c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
							
							break;
						
						case 7:
								
							x = randomChar.nextInt(gridLength-wordLength+1);
							y = randomChar.nextInt(gridLength-wordLength+1);
							
							wordState = 0;
							
							// se hace una comprobación previa si la palabra siguiente coincide 
							// con alguna de las anteriores para ubicarlas juntas							
							if (n > 1) {
								
								wordState = crossWord(wordList.get(w), dir)?1:0;
							}
							// si no hay ninguna coincidencia
							if (wordState == 0) {
								
								wordState = 1;
								// chequear que la posición esté libre para entrar
								for (int c=0; c<wordLength; c++) {
									
									if (isBusy(x+c, y+c, wordList.get(w).toUpperCase().charAt(c))) {
										wordState = 0;
									}
								}
								
								// la palabra actual está clara, ubicarla
								if (wordState == 1) {
									for (int c=0; c<wordLength; c++) {
										puzzleGrid[x+c][y+c] = wordList.get(w).toUpperCase().charAt(c);
									}
									wordState = 1;
								}
							}
								
							break;
						
						default:
							wordState = 0;
							break;
					}
					
					if (wordTry > 500) {
						System.out.println("            ** reinicio por limite de intento superado");
						return false;
					}
					
					if (wordState == 1) {
						dirCount[dir]++;
						
						GridPosition wp = new GridPosition(dir, wordLength, x, y);
						positionList.getWords().add(wp);
					}
					
					lastDirection = dir;
				}
				
			} while (wordState == 0);
		
		}
		
		boolean success;
		if (wordTry <= 500) { 
			System.out.println("        ---     ---     número de intentos: "+wordTry);
			success = true;
		} else {
			success = false;
		}
		
		// rellenar la grilla con letras cualquiera
		randomCharMap = new char[gridLength][gridLength];
		for (int i=0; i<gridLength; i++) {
			for (int j=0; j<gridLength; j++) {
				if (puzzleGrid[i][j] == '\u0000') {
					
					int ER = emptyRight(i, j-1);
					String word = wordList.get(randomChar.nextInt(wordList.size())).trim();
					
					boolean addWord = randomChar.nextBoolean();
											
					if (!addWord || word.length() <= ER || ER <= 1) {
															
						randomLettersCounter++;
						char c = (char) (randomChar.nextInt(26) + 'a');
                        puzzleGrid[i][j] = Character.toUpperCase(c);
						randomCharMap[i][j] = Character.toUpperCase(c);
					}
					else {
												
						if (word.length() > ER) {
								
							int extracharc = randomChar.nextInt(word.length()-ER);
							
							for (int cs=0; cs<ER; cs++) {
								
								randomLettersCounter++;
								
								char alpCh = Character.toUpperCase(word.charAt(extracharc+cs));
								
								puzzleGrid[i][j] = alpCh;	
								randomCharMap[i][j] = alpCh;
								if (cs == 1) { break; } j++;
							}
						}
					}
				}
			}
		}
		
		System.out.println("    ***     "+randomLettersCounter+" random letters printed");
		
		return success;
	}
}
