/*
 * Static helpers for a board of int piece codes that is 10 rows by 9 columns, and for saving games
 * and statistics. Board arrays are indexed [row][column]. The text form walks them column by
 * column, while the binary save files write them row by row. SaveGame writes a fixed binary layout
 * that LoadGame reads back into a MatchControlData: it rebuilds the controller from the stored
 * game type, then fills the board, history, clocks and the trailing marker-3 fields, so any change
 * to one side must be mirrored in the other and in both SaveGame overloads. getLevel turns a score
 * into a level from 1 to 7, which drives score changes and avatar choice.
 */
package com.synerex.data;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.History;
import com.synerex.chess_engine.MatchControlData;
import com.synerex.chess_engine.Move;
import com.synerex.chess_engine.Player;
import com.synerex.chess_engine.Player.PlayerType;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ChessCommon {
	/**
	 * Returns false when either array is null or the outer or first-row lengths differ. Otherwise
	 * it compares only the 10-by-9 region cell by cell, so both arrays need at least 10 rows of 9
	 * entries or indexing throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean isEqual(int[][] a, int[][] b) {
		if (a == null || b == null || a.length != b.length
				|| a[0].length != b[0].length)
			return false;

		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 10; j++)
				if (a[j][i] != b[j][i])
					return false;
		return true;
	}

	/**
	 * x is the column and y the row, matching the [row][column] layout. Whatever stood on the
	 * target is overwritten, and the source is cleared last, so a move onto its own square leaves
	 * that square 0.
	 */
	public static void move(int from_x, int from_y, int to_x, int to_y,
			int[][] desk) {
		desk[to_y][to_x] = desk[from_y][from_x];
		desk[from_y][from_x] = 0;
	}

	/**
	 * Decodes the 90-character form made by convertDesktoString: the character at i*10+j (column
	 * i, row j) fills data[j][i], so index 13 lands on row 3, column 1. Digits give 0 to 9, 'A' to
	 * 'E' give 10 to 14, 'a' to 'n' give -1 to -14, and any other character gives 0. An empty
	 * string yields an all-zero board, and a non-empty string shorter than 90 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int[][] convertStringtoDesk(String s) {
		int[][] data = new int[10][9];
		if (s.length() > 0)
			for (int i = 0; i < 9; i++)
				for (int j = 0; j < 10; j++) {
					char c = s.charAt(i * 10 + j);
					switch (c) {
					case '0':
						data[j][i] = 0;
						break;
					case '1':
						data[j][i] = 1;
						break;
					case '2':
						data[j][i] = 2;
						break;
					case '3':
						data[j][i] = 3;
						break;
					case '4':
						data[j][i] = 4;
						break;
					case '5':
						data[j][i] = 5;
						break;
					case '6':
						data[j][i] = 6;
						break;
					case '7':
						data[j][i] = 7;
						break;
					case '8':
						data[j][i] = 8;
						break;
					case '9':
						data[j][i] = 9;
						break;
					case 'A':
						data[j][i] = 10;
						break;
					case 'B':
						data[j][i] = 11;
						break;
					case 'C':
						data[j][i] = 12;
						break;
					case 'D':
						data[j][i] = 13;
						break;
					case 'E':
						data[j][i] = 14;
						break;
					case 'a':
						data[j][i] = -1;
						break;
					case 'b':
						data[j][i] = -2;
						break;
					case 'c':
						data[j][i] = -3;
						break;
					case 'd':
						data[j][i] = -4;
						break;
					case 'e':
						data[j][i] = -5;
						break;
					case 'f':
						data[j][i] = -6;
						break;
					case 'g':
						data[j][i] = -7;
						break;
					case 'h':
						data[j][i] = -8;
						break;
					case 'i':
						data[j][i] = -9;
						break;
					case 'j':
						data[j][i] = -10;
						break;
					case 'k':
						data[j][i] = -11;
						break;
					case 'l':
						data[j][i] = -12;
						break;
					case 'm':
						data[j][i] = -13;
						break;
					case 'n':
						data[j][i] = -14;
						break;
					default:
						data[j][i] = 0;
						break;
					}
				}
		return data;
	}

	/**
	 * Encodes in the same column-by-column order that convertStringtoDesk reads, one character per
	 * cell, so the result is always 90 characters. Values outside -14 to 14 are written as '0' and
	 * do not survive a round trip; for example 14 becomes "E" and -3 becomes "c".
	 */
	public static String convertDesktoString(int[][] desk) {

		StringBuffer stbuff = new StringBuffer();
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 10; j++) {

				switch (desk[j][i]) {
				case 1:
					stbuff.append(1);
					break;
				case 2:
					stbuff.append(2);
					break;
				case 3:
					stbuff.append(3);
					break;
				case 4:
					stbuff.append(4);
					break;
				case 5:
					stbuff.append(5);
					break;
				case 6:
					stbuff.append(6);
					break;
				case 7:
					stbuff.append(7);
					break;
				case 8:
					stbuff.append(8);
					break;
				case 9:
					stbuff.append(9);
					break;
				case 0:
					stbuff.append(0);
					break;
				case 10:
					stbuff.append("A");
					break;
				case 11:
					stbuff.append("B");
					break;
				case 12:
					stbuff.append("C");
					break;
				case 13:
					stbuff.append("D");
					break;
				case 14:
					stbuff.append("E");
					break;
				case -1:
					stbuff.append("a");
					break;
				case -2:
					stbuff.append("b");
					break;
				case -3:
					stbuff.append("c");
					break;
				case -4:
					stbuff.append("d");
					break;
				case -5:
					stbuff.append("e");
					break;
				case -6:
					stbuff.append("f");
					break;
				case -7:
					stbuff.append("g");
					break;
				case -8:
					stbuff.append("h");
					break;
				case -9:
					stbuff.append("i");
					break;
				case -10:
					stbuff.append("j");
					break;
				case -11:
					stbuff.append("k");
					break;
				case -12:
					stbuff.append("l");
					break;
				case -13:
					stbuff.append("m");
					break;
				case -14:
					stbuff.append("n");
					break;
				default:
					stbuff.append(0);
					break;
				}
			}
		return stbuff.toString();
	}

	/**
	 * Writes, in this order: 256 zero bytes, the red and black names, one level, the isYouRed
	 * flag, the game type, 90 board ints row by row, the turn, the move count, four ints per move,
	 * two start times, a marker byte 3, then red level, black level, red time, black time and game
	 * mode. If any write throws IOException, it closes the file and returns false.
	 */
	public static boolean SaveGame(File save_file, ChessBoard chess_board) {
		FileOutputStream filesave = null;
		try {
			filesave = new FileOutputStream(save_file);
			DataOutputStream dos = new DataOutputStream(filesave);
			// Lưu khoảng cách theo dạng text chừa ra 256 bytes để sau này sử
			// dụng nếu cần
			dos.write(new byte[256]);
			dos.writeUTF(chess_board.getChessController().getRedName());
			dos.writeUTF(chess_board.getChessController().getBlackName());
			// Only the level of the side marked as the local player goes here; LoadGame hands it
			// to the controller as iml, and both levels are written again after the marker byte.
			dos.writeInt(chess_board.getChessController().isYouRed() ? chess_board
					.getChessController().getRedLevel()
					: chess_board.getChessController().getBlackLevel());
			dos.writeBoolean(chess_board.getChessController().isYouRed());
			dos.writeInt(chess_board.getChessController().getGame_type());
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 9; j++)
					dos.writeInt(chess_board.getgSetQuanCo()[i][j]);
			dos.writeInt(chess_board.getChessController().getHistory()
					.getTurn());
			int sizeHistory = chess_board.getChessController().getHistory()
					.getSize();
			dos.writeInt(sizeHistory);
			for (int i = 0; i < sizeHistory; i++) {
				Move m = chess_board.getChessController().getHistory()
						.getMove(i);
				dos.writeInt(m.getPiece());
				dos.writeInt(m.getFrom());
				dos.writeInt(m.getTo());
				dos.writeInt(m.getCapture_Type());
			}
			dos.writeLong(chess_board.getChessController().getRed_Start_Time());
			dos.writeLong(chess_board.getChessController()
					.getBlack_Start_Time());
			// LoadGame reads the trailing level, time and mode ints only when this byte is 3.
			dos.write(3);
			dos.writeInt(chess_board.getChessController().getRedLevel());
			dos.writeInt(chess_board.getChessController().getBlackLevel());
			dos.writeInt(chess_board.getChessController().getRedTime());
			dos.writeInt(chess_board.getChessController().getBlackTime());
			dos.writeInt(chess_board.getChessController().getGameMode());
			dos.close();
			filesave.close();
		} catch (IOException e) {
			Utils.closeQuietly(filesave);
			Log.i("Save Game Error", e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Same byte layout as the ChessBoard overload, taking the controller and the 10-by-9 board
	 * directly; both must stay in step because LoadGame reads files from either.
	 */
	public static boolean SaveGame(File save_file,
			ChessController chessController, int desk[][]) {
		FileOutputStream filesave = null;
		try {
			filesave = new FileOutputStream(save_file);
			DataOutputStream dos = new DataOutputStream(filesave);
			// Lưu khoảng cách theo dạng text chừa ra 256 bytes để sau này sử
			// dụng nếu cần
			dos.write(new byte[256]);
			dos.writeUTF(chessController.getRedName());
			dos.writeUTF(chessController.getBlackName());
			dos.writeInt(chessController.isYouRed() ? chessController
					.getRedLevel() : chessController.getBlackLevel());
			dos.writeBoolean(chessController.isYouRed());
			dos.writeInt(chessController.getGame_type());
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 9; j++)
					dos.writeInt(desk[i][j]);
			dos.writeInt(chessController.getHistory().getTurn());
			int sizeHistory = chessController.getHistory().getSize();
			dos.writeInt(sizeHistory);
			for (int i = 0; i < sizeHistory; i++) {
				Move m = chessController.getHistory().getMove(i);
				dos.writeInt(m.getPiece());
				dos.writeInt(m.getFrom());
				dos.writeInt(m.getTo());
				dos.writeInt(m.getCapture_Type());
			}
			dos.writeLong(chessController.getRed_Start_Time());
			dos.writeLong(chessController.getBlack_Start_Time());
			dos.write(3);
			dos.writeInt(chessController.getRedLevel());
			dos.writeInt(chessController.getBlackLevel());
			dos.writeInt(chessController.getRedTime());
			dos.writeInt(chessController.getBlackTime());
			dos.writeInt(chessController.getGameMode());
			dos.close();
			filesave.close();
		} catch (IOException e) {
			Utils.closeQuietly(filesave);
			Log.i("Save Game Error", e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Reads a file written by either SaveGame overload into mcr and returns true, or returns false
	 * on any exception. The controller is installed before the board is read, so a failure later
	 * in the file leaves mcr holding the new controller and a partly filled board.
	 */
	public static boolean LoadGame(File load_file, MatchControlData mcr) {
		FileInputStream fileload = null;
		try {
			fileload = new FileInputStream(load_file);
			DataInputStream dis = new DataInputStream(fileload);
			byte[] version = new byte[256];
			// The reserved block is skipped by reading it into version; the count returned by read
			// is only logged.
			Log.i("ChessCommon", "size = " + dis.read(version, 0, 256));
			String redname = dis.readUTF();
			String blackname = dis.readUTF();
			int iml = dis.readInt();
			boolean red = dis.readBoolean();
			int gametype = dis.readInt();
			// The stored game type chooses the player kinds and levels; iml is the single level
			// saved before the flag.
			switch (gametype) {
			case 0:
				// The new-game screens also save computer-first games as type 0, with the human on black.
				mcr.setChessController(new ChessController(new Player(redname,
						red ? PlayerType.HUMAN : PlayerType.COMPUTER), new Player(blackname,
						red ? PlayerType.COMPUTER : PlayerType.HUMAN), red ? 7 : iml, red ? iml : 7, red, gametype, 0));
				break;

			// Types 7, 2 and 4, and any value without its own case, including 5, give two human
			// players at level 7.
			case ChessCommon.GAME_DIFFICULTY_KINGOFCHINESECHESS:
				mcr.setChessController(new ChessController(new Player(redname,
						PlayerType.HUMAN), new Player(blackname,
						PlayerType.HUMAN), 7, 7, red, gametype, 0));
				break;

			// Red is the computer at level iml and black a human at level 7, whatever the red flag
			// says.
			case ChessCommon.GAME_DIFFICULTY_BEGINNER:
				mcr.setChessController(new ChessController(new Player(redname,
						PlayerType.COMPUTER), new Player(blackname,
						PlayerType.HUMAN), iml, 7, red, gametype, 0));
				break;

			case ChessCommon.GAME_DIFFICULTY_EASY:
				mcr.setChessController(new ChessController(new Player(redname,
						PlayerType.HUMAN), new Player(blackname,
						PlayerType.HUMAN), 7, 7, red, gametype, 0));
				break;

			// Both sides are computers at level iml.
			case ChessCommon.GAME_DIFFICULTY_NORMAL:
				mcr.setChessController(new ChessController(new Player(redname,
						PlayerType.COMPUTER), new Player(blackname,
						PlayerType.COMPUTER), iml, iml, red, gametype, 0));
				break;

			case ChessCommon.GAME_DIFFICULTY_HARD:
				mcr.setChessController(new ChessController(new Player(redname,
						PlayerType.HUMAN), new Player(blackname,
						PlayerType.HUMAN), 7, 7, red, gametype, 0));
				break;
			// Black is a Bluetooth player; both levels are 7.
			case ChessCommon.GAME_DIFFICULTY_EXPERT:
				mcr.setChessController(new ChessController(new Player(redname,
						PlayerType.HUMAN), new Player(blackname,
						PlayerType.BLUETOOTH), 7, 7, red, gametype, 0));
				break;
			default:
				mcr.setChessController(new ChessController(new Player(redname,
						PlayerType.HUMAN), new Player(blackname,
						PlayerType.HUMAN), 7, 7, red, gametype, 0));
				break;
			}

			// Board ints are read row by row, the order SaveGame writes them.
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 9; j++)
					mcr.setSetQuanCo(i, j, dis.readInt());
			History his = new History();
			int turn = dis.readInt();
			int sizei = dis.readInt();
			for (int i = 0; i < sizei; i++) {
				// Java evaluates arguments left to right, so the four ints reach the constructor
				// as piece, from, to and capture, the order they were written.
				Move mv = new Move(dis.readInt(), dis.readInt(), dis.readInt(),
						dis.readInt());

				his.addMove(mv);
			}
			// The turn is applied only after every move is added, so the History ends with the
			// saved value.
			his.setTurn(turn);
			mcr.getChessController().setHistory(his);
			// The red start time is read first and the black one second, again by left-to-right
			// argument evaluation.
			mcr.getChessController()
					.setSaveTime(dis.readLong(), dis.readLong());
			// read returns -1 at end of file, so a file that ends after the start times skips the
			// trailing fields and keeps the constructor's levels.
			int version_check = dis.read();
			if (version_check == 3) {
				mcr.getChessController().setRedLevel(dis.readInt());
				mcr.getChessController().setBlackLevel(dis.readInt());
				mcr.getChessController().setRedTime(dis.readInt());
				mcr.getChessController().setBlackTime(dis.readInt());
				// The game mode (1 = face-down) follows in files saved since it was added.
				if (dis.available() >= 4) mcr.getChessController().setGameMode(dis.readInt());
			} else
				Log.i("Load File", "End of File!");
			dis.close();
			fileload.close();
		} catch (Exception e) {
			Utils.closeQuietly(fileload);
			return false;
		}
		return true;
	}

	/**
	 * Parses the text made by convertHistoryString, "turn-piece,from,to,capture;...", into history
	 * after clearing it. When splitting on '-' gives exactly two parts, the second part holds the
	 * moves; otherwise the moves are everything after the first '-'.
	 */
	public static void convertStringHistory(String his, History history) {
		history.reset();
		String[] historys = his.split("-");
		if (historys.length != 2) {
			// abc-a,b,c,d;a,b,c,d;a,b,c,d;a,b,c,d
			try {
				// For "1-5,3,4,-2;" the split gives three parts, so turn 1 is parsed here and the
				// moves become "5,3,4,-2;". For "0-" the split gives one part, the remainder is
				// empty, its single segment has one field, and only turn 0 is set.
				int turn = Integer.parseInt(historys[0]);

				his = his.substring(historys[0].length() + 1);
				String[] s = his.split(";");
				for (int i = 0; i < s.length; i++) {
					String[] n = s[i].split(",");
					// A segment without exactly four fields stops parsing but keeps the moves
					// already added. The trailing ';' adds no empty segment, because split drops
					// trailing empty strings.
					if (n.length != 4)
						break;
					int Piece = Integer.parseInt(n[0]);
					int fromx = Integer.parseInt(n[1]);
					int to_x = Integer.parseInt(n[2]);
					int Capture_type = Integer.parseInt(n[3]);
					Move m = new Move(Piece, fromx, to_x, Capture_type);
					history.addMove(m);
				}

				history.setTurn(turn);
			} catch (NumberFormatException e) {

		}
		} else {
			// A NumberFormatException in either branch is ignored: moves added before it remain
			// and setTurn is skipped. An empty string, or a negative turn whose leading '-' leaves
			// an empty first part, fails on the turn and leaves history empty.
			try {
				int turn = Integer.parseInt(historys[0]);

				String[] s = historys[1].split(";");
				for (int i = 0; i < s.length; i++) {
					String[] n = s[i].split(",");
					if (n.length != 4)
						break;
					int Piece = Integer.parseInt(n[0]);
					int fromx = Integer.parseInt(n[1]);
					int to_x = Integer.parseInt(n[2]);
					int Capture_type = Integer.parseInt(n[3]);
					Move m = new Move(Piece, fromx, to_x, Capture_type);
					history.addMove(m);
				}

				history.setTurn(turn);
			} catch (NumberFormatException e) {

		}
		}
	}

	/**
	 * Produces "turn-" followed by "piece,from,to,capture;" for each move. For example, turn 1
	 * with one move (5,3,4,0) gives "1-5,3,4,0;", and an empty history gives "1-".
	 */
	public static String convertHistoryString(History history) {
		StringBuffer stb = new StringBuffer();
		stb.append(history.getTurn() + "-");
		for (int i = 0; i < history.getSize(); i++) {
			Move m = history.getMove(i);
			stb.append(m.getPiece() + ",");
			stb.append(m.getFrom() + ",");
			stb.append(m.getTo() + ",");
			stb.append(m.getCapture_Type() + ";");
		}
		return stb.toString();
	}

	/**
	 * These codes are the game types that LoadGame switches on; 5 has no case there and takes the
	 * default.
	 */
	public static final int GAME_DIFFICULTY_BEGINNER = 1;
	public static final int GAME_DIFFICULTY_EASY = 2;
	public static final int GAME_DIFFICULTY_NORMAL = 3;
	public static final int GAME_DIFFICULTY_HARD = 4;
	public static final int GAME_DIFFICULTY_MASTER = 5;
	public static final int GAME_DIFFICULTY_EXPERT = 6;
	public static final int GAME_DIFFICULTY_KINGOFCHINESECHESS = 7;
	/**
	 * Indexed by own level minus opponent level plus 6. Because getLevel returns 1 to 7, the index
	 * stays within 0 to 12, running from 70 when the opponent is six levels higher down to 8 when
	 * six levels lower.
	 */
	public static final int g_setPoint[] = { 70, 60, 50, 40, 30, 25, 20, 18,
			16, 14, 12, 10, 8 };

	/**
	 * Directory holding Statistics.dat; null until some caller assigns it.
	 */
	public static String dataPath;
	public static String savePath = "SavePath";
	public static ArrayList<Friend> alFriend = new ArrayList<Friend>();
	public static final int ThinkBaseTime = 1000;

	/**
	 * Reads Statistics.dat in the layout saveGameResult writes: 256 reserved bytes, a player count
	 * and that many UTF names, then a match count and five ints per match. A missing file gives an
	 * empty Statistics, and after an exception the entries read so far are returned.
	 */
	public static Statistics loadGameStatistics() {
		Statistics stat = new Statistics();
		String filename = new String(ChessCommon.dataPath + "/"
				+ "Statistics.dat");
		File save_file = new File(filename);
		if (!save_file.exists()) {
			Log.i("Statistics", "File Statistics not exist!");
			return stat;
		}
		FileInputStream fileload = null;
		try {
			fileload = new FileInputStream(save_file);
			DataInputStream dis = new DataInputStream(fileload);
			byte[] version = new byte[256];
			Log.i("ChessCommon", "size = " + dis.read(version, 0, 256));
			int size = dis.readInt();
			for (int i = 0; i < size; i++)
				stat.getPlayerList().add(dis.readUTF());
			size = dis.readInt();
			for (int i = 0; i < size; i++)
				stat.addMatch(new MatchResult(dis.readInt(), dis.readInt(), dis
						.readInt(), dis.readInt(), dis.readInt()));
			dis.close();
			fileload.close();
		} catch (Exception e) {
			Utils.closeQuietly(fileload);
			e.printStackTrace();
			Log.i("LoadGame", e.toString());
		}
		return stat;
	}

	/**
	 * Loads the current statistics, adds this game's names and red-win result, then rewrites the
	 * whole file. It returns true even when the write throws IOException, which is only printed.
	 */
	public static boolean saveGameResult(ChessBoard m_chess_board) {
		String filename = new String(ChessCommon.dataPath + "/"
				+ "Statistics.dat");
		File save_file = new File(filename);
		Statistics stat = loadGameStatistics();
		stat.addNewResult(m_chess_board.getChessController().getRedName(),
				m_chess_board.getChessController().getBlackName(),
				m_chess_board.getRedWin());
		FileOutputStream filesave = null;
		try {
			filesave = new FileOutputStream(save_file);
			DataOutputStream dos = new DataOutputStream(filesave);
			// Lưu khoảng cách theo dạng text chừa ra 256 bytes để sau này sử
			// dụng nếu cần
			dos.write(new byte[256]);
			int size = stat.getPlayerList().size();
			dos.writeInt(size);
			for (int i = 0; i < size; i++)
				dos.writeUTF(stat.getPlayerList().get(i));

			size = stat.getMatchList().size();
			dos.writeInt(size);
			for (int i = 0; i < size; i++) {
				MatchResult m = stat.getMatchList().get(i);
				dos.writeInt(m.getRed_Index());
				dos.writeInt(m.getBlack_Index());
				dos.writeInt(m.getWin());
				dos.writeInt(m.getLose());
				dos.writeInt(m.getDraw());
			}

			dos.close();
			filesave.close();
		} catch (IOException e) {
			Utils.closeQuietly(filesave);
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Thresholds are 300, 600, 1200, 2500, 5000 and 10000; negative scores give 1, and for example
	 * 1500 gives 4.
	 */
	public static int getLevel(int diem) {
		int level = 1;
		if ((diem < 0) || (diem < 300))
			level = 1;
		else if (diem >= 300 && diem < 600)
			level = 2;
		else if (diem >= 600 && diem < 1200)
			level = 3;
		else if (diem >= 1200 && diem < 2500)
			level = 4;
		else if (diem >= 2500 && diem < 5000)
			level = 5;
		else if (diem >= 5000 && diem < 10000)
			level = 6;
		else if (diem >= 10000)
			level = 7;

		return level;
	}

	/**
	 * Returns the negated table value for the level gap: a level-4 player losing to a level-1
	 * player gets index 9 and -14, while a level-1 player losing to a level-4 player gets index 3
	 * and -40.
	 */
	public static final int getLoseScore(int myscore, int advscore) {
		int level = getLevel(myscore);
		int leveladv = getLevel(advscore);
		int value = level - leveladv;
		value += 6;
		if (value > 12)
			return -8;
		else if (value < 0)
			return -70;
		else
			return -g_setPoint[value];
	}

	/**
	 * Uses the same index with a positive result: a level-1 player beating a level-4 player gets
	 * index 3 and 40 points, and a level-4 player beating a level-1 player gets index 9 and 14.
	 */
	public static final int getWinScore(int myscore, int advscore) {
		int level = getLevel(myscore);
		int leveladv = getLevel(advscore);
		int value = level - leveladv;
		value += 6;
		if (value > 12)
			return 8;
		else if (value < 0)
			return 70;
		else
			return g_setPoint[value];
	}

	/**
	 * Levels above 7 use the level-7 drawable, and levels below 1 keep the level-1 drawable.
	 */
	public static final int getAvatarLevel(int level) {
		int ret = R.drawable.ic_moi_choi;
		switch (level) {
		case 1:
			ret = R.drawable.ic_moi_choi;
			break;
		case 2:
			ret = R.drawable.ic_de;
			break;
		case 3:
			ret = R.drawable.ic_binh_thuong;
			break;
		case 4:
			ret = R.drawable.ic_kho;
			break;
		case 5:
			ret = R.drawable.ic_kien_tuong;
			break;
		case 6:
			ret = R.drawable.ic_dai_kien_tuong;
			break;
		case 7:
			ret = R.drawable.ic_vua_co;
			break;
		default:
			if (level > 7)
				ret = R.drawable.ic_vua_co;
			break;
		}
		return ret;
	}

	/**
	 * Same mapping as getAvatarLevel applied to getLevel(score); for example a score of 700 gives
	 * level 3.
	 */
	public static final int getDefaultAvatar(int score) {
		int ret = R.drawable.ic_moi_choi;
		int level = getLevel(score);
		switch (level) {
		case 1:
			ret = R.drawable.ic_moi_choi;
			break;
		case 2:
			ret = R.drawable.ic_de;
			break;
		case 3:
			ret = R.drawable.ic_binh_thuong;
			break;
		case 4:
			ret = R.drawable.ic_kho;
			break;
		case 5:
			ret = R.drawable.ic_kien_tuong;
			break;
		case 6:
			ret = R.drawable.ic_dai_kien_tuong;
			break;
		case 7:
			ret = R.drawable.ic_vua_co;
			break;
		default:
			if (level > 7)
				ret = R.drawable.ic_vua_co;
			break;
		}
		return ret;
	}

	public static final String adUnitID = "YOUR_AD_UNIT_ID";

	public static boolean isTablet(Context context) {
		// Masks out the screen size bits, so large and extra-large layouts both count.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Copies the starting layout into the caller's array in place, so existing references to
	 * lstQuan see it; lstQuan needs at least 10 rows of 9 columns.
	 */
	public static void initStartDesk(int[][] lstQuan) {
		// Rows 0 to 3 hold values 1 to 7, rows 6 to 9 hold values 8 to 14, and rows 4 and 5 are
		// empty.
		int[][] data = { { 4, 6, 3, 2, 1, 2, 3, 6, 4 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 5, 0, 0, 0, 0, 0, 5, 0 }, { 7, 0, 7, 0, 7, 0, 7, 0, 7 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 14, 0, 14, 0, 14, 0, 14, 0, 14 }, { 0, 12, 0, 0, 0, 0, 0, 12, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 11, 13, 10, 9, 8, 9, 10, 13, 11 } };
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 10; j++) {
				lstQuan[j][i] = data[j][i];
			}
	}

	/**
	 * Returns a new array on each call with the same layout as initStartDesk, so callers may
	 * change it without affecting others.
	 */
	public static int[][] getStartDesk() {
		return new int[][] { { 4, 6, 3, 2, 1, 2, 3, 6, 4 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 5, 0, 0, 0, 0, 0, 5, 0 }, { 7, 0, 7, 0, 7, 0, 7, 0, 7 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 14, 0, 14, 0, 14, 0, 14, 0, 14 }, { 0, 12, 0, 0, 0, 0, 0, 12, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 11, 13, 10, 9, 8, 9, 10, 13, 11 } };
	}

	/**
	 * Copies the 10-by-9 region cell by cell into the existing destBoard instead of replacing it;
	 * both boards need at least 10 rows of 9 entries.
	 */
	public static void setNewBoard(int[][] sourceBoard, int[][] destBoard) {
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 10; j++) {
				destBoard[j][i] = sourceBoard[j][i];
			}
	}
}
