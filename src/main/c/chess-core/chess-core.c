/* libchess-core: the engine natives of com.synerex.core.ChessCore (the protocol natives of the
 * same class live in libonline-core). The callers pass coordinates as (col, row), whatever the
 * parameter names say.
 *
 * Opening book (SetBookPath, a copy of assets/BOOK.DAT): a text file, one position a line,
 *   <90 piece codes, row 0 first, 0-9 A-E for 0-14> <r|b side to move> <move> [<move> ...]
 * each move four digits: from col, from row, to col, to row. '#' starts a comment line. A position
 * also matches its left-right mirror image; one of its legal moves is picked at random. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "xiangqi.h"

#define BOOK_MAX 1024
#define BOOK_MOVES 8
typedef struct { signed char board[90]; int side, n, moves[BOOK_MOVES]; } BookEntry;

static BookEntry *book;
static int book_size;
static volatile int quit_requested;
static int last_second; /* runner-up of the last search, for AvoidLoopMove */

static int code_of(char ch)
{
	if (ch >= '0' && ch <= '9') return ch - '0';
	if (ch >= 'A' && ch <= 'E') return ch - 'A' + 10;
	return -1;
}

static void book_load(const char *path)
{
	char line[512];
	FILE *f = fopen(path, "r");
	free(book);
	book = NULL;
	book_size = 0;
	if (!f || !(book = calloc(BOOK_MAX, sizeof *book))) { if (f) fclose(f); return; }
	while (book_size < BOOK_MAX && fgets(line, sizeof line, f)) {
		BookEntry *e = &book[book_size];
		char *s = line + 90;
		int ok = strlen(line) > 92 && line[0] != '#';
		for (int i = 0; ok && i < 90; i++) ok = (e->board[i] = (signed char)code_of(line[i])) >= 0;
		if (!ok || s[0] != ' ' || (s[1] != 'r' && s[1] != 'b')) continue;
		e->side = s[1] == 'r' ? RED : BLACK;
		e->n = 0;
		for (s += 2; e->n < BOOK_MOVES; s += 5) {
			int d[4], k;
			if (*s != ' ') break;
			for (k = 0; k < 4 && s[1 + k] >= '0' && s[1 + k] <= '9'; k++) d[k] = s[1 + k] - '0';
			if (k < 4 || d[1] > 9 || d[3] > 9 || d[0] > 8 || d[2] > 8) break;
			e->moves[e->n++] = MOVE(SQ(d[1], d[0]), SQ(d[3], d[2]));
		}
		if (e->n) book_size++;
	}
	fclose(f);
}

/* a legal book move for p (0 if none); *other gets a different one when the book has it */
static int book_move(Pos *p, const int board[90], int *other)
{
	static unsigned seed;
	int found[BOOK_MOVES * 2], n = 0;
	if (!seed) seed = (unsigned)time(NULL);
	*other = 0;
	for (int i = 0; i < book_size; i++) {
		const BookEntry *e = &book[i];
		int same = e->side == p->side, mirror = same;
		for (int s = 0; s < 90 && (same || mirror); s++) {
			same = same && e->board[s] == board[s];
			mirror = mirror && e->board[s] == board[SQ(ROW(s), 8 - COL(s))];
		}
		for (int k = 0; k < e->n; k++) {
			int m = e->moves[k], f = FROM(m), t = TO(m), mm = MOVE(SQ(ROW(f), 8 - COL(f)), SQ(ROW(t), 8 - COL(t)));
			if (same && n < BOOK_MOVES * 2 && xq_legal(p, m)) found[n++] = m;
			if (mirror && mm != m && n < BOOK_MOVES * 2 && xq_legal(p, mm)) found[n++] = mm;
		}
	}
	if (!n) return 0;
	int pick = rand_r(&seed) % n;
	if (n > 1) *other = found[(pick + 1) % n];
	return found[pick];
}

static void think(JNIEnv *env, jobjectArray jb, int side, jint level, jlong ms, jobject from, jobject to)
{
	int board[90], m = 0;
	Pos p;
	last_second = 0;
	quit_requested = 0;
	if (xq_read_board(env, jb, board)) {
		xq_load(&p, board, side);
		if (p.king[RED] >= 0 && p.king[BLACK] >= 0) {
			m = book_move(&p, board, &last_second);
			if (!m) m = xq_think(&p, level, (long)ms, &quit_requested, &last_second);
		}
	}
	xq_write_move(env, from, to, m, -1);
}

JNIEXPORT void JNICALL Java_com_synerex_core_ChessCore_SetBookPath(JNIEnv *env, jclass cls, jstring path)
{
	const char *s = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	if (!s) return;
	book_load(s);
	(*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT jboolean JNICALL Java_com_synerex_core_ChessCore_IsLegalMove(JNIEnv *env, jclass cls, jobjectArray jb,
		jint fc, jint fr, jint tc, jint tr)
{
	return xq_is_legal(env, jb, fc, fr, tc, tr);
}

/* does the move (board before it) attack the other side's king */
JNIEXPORT jboolean JNICALL Java_com_synerex_core_ChessCore_isCheck(JNIEnv *env, jclass cls, jobjectArray jb,
		jint fc, jint fr, jint tc, jint tr)
{
	int board[90];
	Pos p;
	if (fc < 0 || fc > 8 || tc < 0 || tc > 8 || fr < 0 || fr > 9 || tr < 0 || tr > 9 || !xq_read_board(env, jb, board))
		return JNI_FALSE;
	xq_load(&p, board, RED);
	return xq_gives_check(&p, MOVE(SQ(fr, fc), SQ(tr, tc))) ? JNI_TRUE : JNI_FALSE;
}

/* the side to move is read from cb.getChessController().isRedTurn() */
JNIEXPORT jboolean JNICALL Java_com_synerex_core_ChessCore_IsGameFinished(JNIEnv *env, jclass cls, jobjectArray jb, jobject cb)
{
	int side = RED;
	if (cb) {
		jclass bc = (*env)->GetObjectClass(env, cb);
		jmethodID get = (*env)->GetMethodID(env, bc, "getChessController", "()Lcom/synerex/chess_engine/ChessController;");
		jobject ctl = get ? (*env)->CallObjectMethod(env, cb, get) : NULL;
		jmethodID turn = ctl ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctl), "isRedTurn", "()Z") : NULL;
		if (turn) side = (*env)->CallBooleanMethod(env, ctl, turn) ? RED : BLACK;
		if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); side = RED; }
	}
	return xq_check_finished(env, jb, side, cb);
}

JNIEXPORT void JNICALL Java_com_synerex_core_ChessCore_LetComputerThink(JNIEnv *env, jclass cls, jobjectArray jb,
		jint level, jlong ms, jobject from, jobject to)
{
	think(env, jb, RED, level, ms, from, to);
}

JNIEXPORT void JNICALL Java_com_synerex_core_ChessCore_LetComputerThinkForHint(JNIEnv *env, jclass cls, jobjectArray jb,
		jint level, jlong ms, jobject from, jobject to)
{
	think(env, jb, BLACK, level, ms, from, to);
}

/* the next-best move of the last search, all zeros when there is none */
JNIEXPORT void JNICALL Java_com_synerex_core_ChessCore_AvoidLoopMove(JNIEnv *env, jclass cls, jobject from, jobject to)
{
	xq_write_move(env, from, to, last_second, 0);
}

/* called as (board, col, row, chessBoard) */
JNIEXPORT jint JNICALL Java_com_synerex_core_ChessCore_getAllLegalMoves(JNIEnv *env, jclass cls, jobjectArray jb,
		jint col, jint row, jobject cb)
{
	return xq_report_moves(env, jb, col, row, cb);
}

/* a composed position: the side flag does not change what is playable, red always moves first */
JNIEXPORT jboolean JNICALL Java_com_synerex_core_ChessCore_IsBoardValid(JNIEnv *env, jclass cls, jobjectArray jb, jboolean isYouRed)
{
	int board[90];
	return xq_read_board(env, jb, board) && xq_valid_setup(board) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_synerex_core_ChessCore_quitGame(JNIEnv *env, jclass cls)
{
	quit_requested = 1;
	return JNI_TRUE;
}
