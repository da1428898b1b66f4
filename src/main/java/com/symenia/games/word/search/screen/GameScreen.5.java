package com.symenia.games.word.search.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.word.search.WordSearchGame;
import java.util.List;

public class GameScreen extends WordSearchScreen {
    private WordSearchGame game;
    private int stageID;
    private String stageName = "";
    private HorizontalGroup hintGroup1;
    private HorizontalGroup hintGroup2;
    private List<String> wordList;
    private List<String> wordHint;
    private String bonusWord;
    private boolean bonusFound;
    private Table wordsGridTable;
    private Skin atlasGame;
    private Skin atlasWindow;
    private List<Texture> loadedTextures;

    private void buildStageUI() {
        // Rounds up so the first row gets the extra hint when the count is odd. For example, 7
        // hints give 4 for the first row.
        int line1Count = (int) Math.ceil(wordHint.size() / 2.0);
        // The hint area spans the full HUD width and is 80 units tall at the bottom of the screen.
        wordsGridTable.setBounds(0, 0, game.hudCamera.viewportWidth, 80);
        switch (stageID) {
            case 1:
                hintGroup1.center();
                // Each container is named after its word in wordList. That name is what findActor
                // uses later to locate the hint, so wordList and wordHint must stay index-aligned.
                for (int i = 0; i < line1Count; i++) {
                    Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(210);
                    container.setName(wordList.get(i));
                    hintGroup1.addActor(container);
                }
                hintGroup2.center();
                // Stops before the last entry. The last entry is the bonus word, which gets the
                // generic "Bonus" badge below instead of its own hint.
                for (int i = line1Count; i < wordHint.size() - 1; i++) {
                    Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(210);
                    container.setName(wordList.get(i));
                    hintGroup2.addActor(container);
                }
                // The bonus badge shows only the label and icon, so the bonus word itself is not
                // revealed.
                Table table = new Table();
                Label bonusLabel = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                bonusLabel.setName("bonus");
                table.add(bonusLabel);
                table.add(new Image(atlasGame.getDrawable("Recurso 59")));
                table.align(Align.center);
                Container bonusContainer = new Container(table);
                bonusContainer.setName("bonusContainer");
                bonusContainer.prefWidth(210);
                // The bonus badge is always the last actor in the second row.
                hintGroup2.addActor(bonusContainer);
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 2:
                hintGroup1.center();
                for (int i = 0; i < line1Count; i++) {
                    // Stage 2 shows the hints through hideLetters instead of the full text. Its
                    // containers are 220 wide, not 210.
                    Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(220);
                    container.setName(wordList.get(i));
                    hintGroup1.addActor(container);
                }
                hintGroup2.center();
                for (int i = line1Count; i < wordHint.size() - 1; i++) {
                    Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                    label.setAlignment(Align.center);
                    Container container = new Container(label);
                    container.prefWidth(220);
                    container.setName(wordList.get(i));
                    hintGroup2.addActor(container);
                }
                Table table2 = new Table();
                Label bonusLabel2 = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                bonusLabel2.setName("bonus");
                table2.add(bonusLabel2);
                table2.add(new Image(atlasGame.getDrawable("Recurso 59")));
                table2.align(Align.center);
                Container bonusContainer2 = new Container(table2);
                bonusContainer2.setName("bonusContainer");
                bonusContainer2.prefWidth(220);
                hintGroup2.addActor(bonusContainer2);
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 3:
                hintGroup1.center();
                // Stage 3 entries have the form "image/word". The part before the first slash is
                // the image file name and the rest is the word. The split limit of 2 keeps any
                // later slashes inside the word.
                for (int i = 0; i < wordList.size() - 1; i++) {
                    // A missing words_images file fails here when the texture is created.
                    Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/" + wordList.get(i).split("/", 2)[0] + ".png"));
                    wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // Each texture is tracked in loadedTextures so the screen can release it
                    // later. Textures built here are not owned by any skin.
                    loadedTextures.add(wordImageTexture);
                    Image wordImage = new Image(wordImageTexture);
                    Container<Image> imageContainer = new Container<Image>(wordImage);
                    imageContainer.prefWidth(120);
                    imageContainer.prefHeight(120);
                    imageContainer.padLeft(25);
                    imageContainer.padRight(25);
                    // The container name and the wordList entry must both be read from the
                    // original "image/word" string before the next line overwrites it.
                    imageContainer.setName(wordList.get(i).split("/", 2)[1]);
                    // The entry is replaced by its word part only. After this, wordList holds
                    // plain words just as in stages 1 and 2.
                    wordList.set(i, wordList.get(i).split("/", 2)[1]);
                    hintGroup1.addActor(imageContainer);
                }
                // The bonus slot always uses the same bonus image, so the bonus word is not
                // revealed.
                Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/bonus.png"));
                wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                loadedTextures.add(wordImageTexture);
                Image wordImage = new Image(wordImageTexture);
                wordImage.setName("bonus");
                Container<Image> imageContainer = new Container<Image>(wordImage);
                imageContainer.setName("bonus");
                imageContainer.prefWidth(120);
                imageContainer.prefHeight(120);
                imageContainer.padLeft(25);
                imageContainer.padRight(25);
                hintGroup1.addActor(imageContainer);

                wordsGridTable.add(hintGroup1).left();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the hint area for a saved game. A "_" inside a wordList entry marks that word as
     * already found. Found words are drawn struck through in the disabled style, and the bonus
     * badge is placed according to whether the bonus was found.
     */
    private void buildRestoredUI() {
        // The restored rows split at line1Count - 1. For example, 7 entries give 3 hints in the
        // first row. The not-found bonus badge takes the head of that row.
        int line1Count = (int) Math.ceil(wordHint.size() / 2.0);
        wordsGridTable.setBounds(0, 0, game.hudCamera.viewportWidth, 80);
        // The bonus is always the last wordList entry. For stage 3 only the word part after the
        // slash is kept.
        if (stageID == 3) {
            bonusWord = wordList.get(wordList.size() - 1).split("/")[1];
        } else {
            bonusWord = wordList.get(wordList.size() - 1);
        }
        switch (stageID) {
            case 1:
                hintGroup1.center();
                // A bonus that has not been found goes first in row one. A found bonus is added at
                // the end of row one, after the hints.
                if (!bonusWord.contains("_")) {
                    Table table = new Table();
                    Label bonusLabel2 = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    table.add(new Image(atlasGame.getDrawable("Recurso 59")));
                    table.align(Align.center);
                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");
                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                for (int i = 0; i < line1Count - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        // pack() sizes the label to its text, so the strike line can be 20 wider
                        // than the actual text.
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        // The negative top pad pulls the strike image up to overlap the label row
                        // above it.
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    } else {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    }
                }
                hintGroup2.center();
                for (int i = line1Count - 1; i < wordHint.size() - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    } else {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    }
                }
                // A found bonus shows its real word instead of "Bonus", with a strike across the
                // label and icon.
                if (bonusWord.contains("_")) {
                    bonusFound = true;
                    bonusWord = bonusWord.replace("_", "");
                    // Keeps the first character and lowercases the rest. For example, "PLANET_"
                    // becomes "Planet". This assumes at least one character remains after the
                    // underscores are removed.
                    bonusWord = bonusWord.charAt(0) + bonusWord.substring(1).toLowerCase();
                    Table table = new Table();
                    Label bonusLabel2 = new Label(bonusWord, atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                    Image bonusImage = new Image(atlasGame.getDrawable("Recurso 59"));
                    table.add(bonusImage).size(bonusImage.getWidth(), bonusImage.getHeight());
                    table.align(Align.center);
                    table.row();
                    // The strike spans both columns and extends 50 past the label width to cover
                    // the icon as well.
                    table.add(strikeImg).colspan(2).width(bonusLabel2.getWidth() + 50).padTop(-35);
                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");
                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 2:
                hintGroup1.center();
                if (!bonusWord.contains("_")) {
                    Table table = new Table();
                    Label bonusLabel2 = new Label("Bonus", atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    table.add(new Image(atlasGame.getDrawable("Recurso 59")));
                    table.align(Align.center);
                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");
                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                for (int i = 0; i < line1Count - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    } else {
                        // Words not yet found keep stage 2's hidden-letter text and 220 width.
                        // Found words show the full hint at 210 width.
                        Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(220);
                        container.setName(wordList.get(i));
                        hintGroup1.addActor(container);
                    }
                }
                hintGroup2.center();
                for (int i = line1Count - 1; i < wordHint.size() - 1; i++) {
                    if (wordList.get(i).contains("_")) {
                        Label label = new Label(wordHint.get(i), atlasGame.get("hints_disabled", Label.LabelStyle.class));
                        Table table = new Table();
                        Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                        label.pack();
                        float labelWidth = label.getWidth();
                        table.setWidth(210);
                        table.add(label).center();
                        table.row();
                        table.add(strikeImg).width(labelWidth + 20).padTop(-35);
                        Container container = new Container(table);
                        container.prefWidth(210);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    } else {
                        Label label = new Label(hideLetters(wordHint.get(i)), atlasGame.get("hints_" + stageName, Label.LabelStyle.class));
                        label.setAlignment(Align.center);
                        Container container = new Container(label);
                        container.prefWidth(220);
                        container.setName(wordList.get(i));
                        hintGroup2.addActor(container);
                    }
                }
                if (bonusWord.contains("_")) {
                    bonusFound = true;
                    bonusWord = bonusWord.replace("_", "");
                    bonusWord = bonusWord.charAt(0) + bonusWord.substring(1).toLowerCase();
                    Table table = new Table();
                    Label bonusLabel2 = new Label(bonusWord, atlasGame.get("hints_bonus", Label.LabelStyle.class));
                    Image strikeImg = new Image(atlasWindow.getDrawable("strike"));
                    bonusLabel2.setName("bonus");
                    table.add(bonusLabel2);
                    Image bonusImage = new Image(atlasGame.getDrawable("Recurso 59"));
                    table.add(bonusImage).size(bonusImage.getWidth(), bonusImage.getHeight());
                    table.align(Align.center);
                    table.row();
                    table.add(strikeImg).colspan(2).width(bonusLabel2.getWidth() + 50).padTop(-35);

                    Container bonusContainer2 = new Container(table);
                    bonusContainer2.setName("bonusContainer");

                    bonusContainer2.prefWidth(210);
                    hintGroup1.addActor(bonusContainer2);
                }
                wordsGridTable.add(hintGroup1).left();
                wordsGridTable.row();
                wordsGridTable.add(hintGroup2).left();
                break;
            case 3:
                // The marker is checked on bonusWord here, after the "/" split but before any
                // underscores are stripped.
                if (bonusWord.contains("_")) {
                    bonusFound = true;
                }
                hintGroup1.center();
                for (int i = 0; i < wordList.size() - 1; i++) {
                    Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/" + wordList.get(i).split("/", 2)[0] + ".png"));
                    wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    loadedTextures.add(wordImageTexture);
                    Image wordImage = new Image(wordImageTexture);
                    if (wordList.get(i).contains("_")) {
                        // Found images are dimmed to 25% alpha. The diagonal strike is then laid
                        // over them with a -120 top pad matching the 120 image height.
                        wordImage.addAction(Actions.alpha(0.25f));
                        Image strike = new Image(atlasWindow.getDrawable("strikediag"));
                        Table imgTable = new Table();
                        imgTable.setWidth(120);
                        imgTable.add(wordImage).center();
                        imgTable.row();
                        imgTable.add(strike).size(120, 120).padTop(-120);
                        Container<Table> imageContainer = new Container<Table>(imgTable);
                        imageContainer.prefWidth(120);
                        imageContainer.prefHeight(120);
                        imageContainer.padLeft(25);
                        imageContainer.padRight(25);
                        imageContainer.setName(wordList.get(i).split("/", 2)[1]);
                        // As in buildStageUI, the entry is reduced to its word part. This keeps
                        // the "_" marker, so the reorder loop below still detects it.
                        wordList.set(i, wordList.get(i).split("/", 2)[1]);
                        hintGroup1.addActor(imageContainer);
                    } else {
                        Container<Image> imageContainer = new Container<Image>(wordImage);
                        imageContainer.prefWidth(120);
                        imageContainer.prefHeight(120);
                        imageContainer.padLeft(25);
                        imageContainer.padRight(25);
                        imageContainer.setName(wordList.get(i).split("/", 2)[1]);
                        wordList.set(i, wordList.get(i).split("/", 2)[1]);
                        hintGroup1.addActor(imageContainer);
                    }
                }
                Texture wordImageTexture = new Texture(Gdx.files.internal("words_images/bonus.png"));
                wordImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                loadedTextures.add(wordImageTexture);
                Image wordImage = new Image(wordImageTexture);
                wordImage.setName("bonus");
                // The unsplit last entry is checked, since wordList still holds "image/word" for
                // the bonus.
                if (wordList.get(wordList.size() - 1).contains("_")) {
                    wordImage.addAction(Actions.alpha(0.25f));
                    Image strike = new Image(atlasWindow.getDrawable("strikediag"));
                    Table imgTable = new Table();
                    imgTable.setWidth(120);
                    imgTable.add(wordImage).center();
                    imgTable.row();
                    imgTable.add(strike).size(120, 120).padTop(-120);
                    Container<Table> imageContainer = new Container<Table>(imgTable);
                    imageContainer.prefWidth(120);
                    imageContainer.prefHeight(120);
                    imageContainer.padLeft(25);
                    imageContainer.padRight(25);
                    hintGroup1.addActor(imageContainer);
                } else {
                    // The bonus image is dimmed in both branches. Only a found bonus also gets the
                    // strike.
                    wordImage.addAction(Actions.alpha(0.25f));
                    Container<Image> imageContainer = new Container<Image>(wordImage);
                    imageContainer.setName("bonus");
                    imageContainer.prefWidth(120);
                    imageContainer.prefHeight(120);
                    imageContainer.padLeft(25);
                    imageContainer.padRight(25);
                    hintGroup1.addActor(imageContainer);
                }

                wordsGridTable.add(hintGroup1).left();
                break;
            default:
                break;
        }
        // Move the hints of already found words to the end of their group
        for(int i = 0; i < wordList.size()-1; i++){
            String s = wordList.get(i);
            if(s.contains("_")){
                Container c;
                // findActor matches by name, which is the word including its "_" marker. A found
                // word missing from the first group is assumed to be in the second.
                if(hintGroup1.findActor(s) != null){
                    c = (Container) hintGroup1.findActor(s);
                    hintGroup1.findActor(s).remove();
                    hintGroup1.addActor(c);
                }else{
                    c = (Container) hintGroup2.findActor(s);
                    hintGroup2.findActor(s).remove();
                    hintGroup2.addActor(c);
                }
            }
        }
        // bonusWord is normalised to uppercase without the marker, whatever form the display code
        // above left it in.
        bonusWord = bonusWord.replace("_", "").toUpperCase();
    }

}
