/*
 * Turns the engine's move history into rows of two text moves, red then black, in a short
 * column-based notation. convertHistory walks the moves in order and pairs them; each move becomes
 * a piece letter, its starting column and an offset part built by getMoveTypeAndOffset. Columns
 * and rows are counted from each side's own view, so black coordinates are mirrored.
 */
package com.synerex.layout.game_tour.classic_history;

import com.synerex.chess_engine.History;
import com.synerex.chess_engine.Move;

import java.util.ArrayList;

public class ClassicHistory {
    String redMove;
    String blackMove;

    public ClassicHistory() {
    }

    public ClassicHistory(String redMove, String blackMove) {
        this.redMove = redMove;
        this.blackMove = blackMove;
    }

    public static ArrayList<ClassicHistory> convertHistory(History history){
        ArrayList<ClassicHistory> classicMoves = new ArrayList<>();
        ClassicHistory classicMove = new ClassicHistory();
        // Even indices start a new row holding a red move and odd indices fill the black move of
        // the row just added; with an odd number of moves the last row keeps a null black move.
        for (int i = 0; i < history.getSize(); i++){
            switch (i%2){
                case 0:
                    classicMove = new ClassicHistory();
                    classicMove.setRedMove(convertMoveToHistory(history.getMove(i), true));
                    classicMoves.add(classicMove);
                    break;
                case 1:
                    classicMove.setBlackMove(convertMoveToHistory(history.getMove(i), false));
                    break;
                default:
                    break;
            }
        }
        return classicMoves;
    }

    private static String convertMoveToHistory(Move move, boolean isRed){
        int piece = move.getPiece();
        // Codes 8 to 14 fold onto 1 to 7 so both colours share one letter table; any other code
        // gets no letter.
        if(piece > 7){
            piece = piece - 7;
        }
        StringBuffer buffer = new StringBuffer();
        switch (piece){
            case 1:
                buffer.append("K");
                break;
            case 2:
                buffer.append("A");
                break;
            case 3:
                buffer.append("E");
                break;
            case 4:
                buffer.append("R");
                break;
            case 5:
                buffer.append("C");
                break;
            case 6:
                buffer.append("H");
                break;
            case 7:
                buffer.append("P");
                break;

            default:
                break;
        }
        // x 0 is column 1 for red and column 9 for black.
        int piece_x = isRed?move.getFromX()+1:9-move.getFromX();
        buffer.append(piece_x + getMoveTypeAndOffset(move, isRed));
        return buffer.toString();
    }

    private static String getMoveTypeAndOffset(Move move, boolean isRed){
        int piece = move.getPiece();
        if(piece > 7){
            piece = piece - 7;
        }
        StringBuffer buffer = new StringBuffer();
        String offsetString = "";
        int fromX = move.getFromX() + 1;
        int fromY = move.getFromY() + 1;
        int toX = move.getToX() + 1;
        int toY = move.getToY() + 1;
        // For black, x and y mirror as 9-x and 10-y; black horse code 13 from (1,0) to (2,2) runs
        // from row 10 to row 8 into column 7, giving H8/7.
        if(!isRed){
            fromX = 9 - move.getFromX();
            fromY = 10 - move.getFromY();
            toX = 9 - move.getToX();
            toY = 10 - move.getToY();
        }

        switch (piece){
            case 1:
            case 4:
            case 5:
            case 7:
                // In this branch a move within one column gives the row distance after "." when
                // the row number grows, or "/" otherwise; red rook from (0,0) to (0,3) gives R1.3,
                // and a column change gives "-" plus the target column.
                if(toX == fromX) {
                    int offset = Math.abs(toY - fromY);
                    offsetString = toY > fromY ? ("."+ offset):("/" + offset);
                } else {
                    offsetString = "-" + toX;
                }
                break;

            case 2:
            case 3:
            case 6:
                // In this branch the target column follows "." or "/", and a move that keeps the
                // row yields the literal Never.
                if(toY == fromY)
                    offsetString = "Never";
                else offsetString = toY > fromY?( "."+ toX):("/" + toX);
                break;
            default: break;

        }
        buffer.append(offsetString);
        return buffer.toString();
    }

    public String getBlackMove() {
        return blackMove;
    }

    public String getRedMove() {
        return redMove;
    }

    public void setBlackMove(String blackMove) {
        this.blackMove = blackMove;
    }

    public void setRedMove(String redMove) {
        this.redMove = redMove;
    }
}
