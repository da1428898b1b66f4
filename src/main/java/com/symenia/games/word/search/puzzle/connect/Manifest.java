/*
 * Exposes the application's messaging permission name as one constant string.
 */
package com.symenia.games.word.search.puzzle.connect;

public final class Manifest {
    
  public static final class permission {
    public static final String C2D_MESSAGE="com.symenia.games.word.search.puzzle.connect.permission.C2D_MESSAGE";
  }
}
