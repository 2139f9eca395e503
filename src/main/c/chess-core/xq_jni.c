/* JNI helpers shared by libchess-core and libcoup-core: the Java board is int[10][9] as
 * [row][col]; android.graphics.Point and ChessBoard.addLegalPoint take x = col, y = row. */
#include "xiangqi.h"

XQ_API int xq_read_board(JNIEnv *env, jobjectArray jb, int board[90])
{
	if (!jb || (*env)->GetArrayLength(env, jb) < 10) return 0;
	for (int r = 0; r < 10; r++) {
		jintArray row = (jintArray)(*env)->GetObjectArrayElement(env, jb, r);
		int ok = row && (*env)->GetArrayLength(env, row) >= 9;
		if (ok) (*env)->GetIntArrayRegion(env, row, 0, 9, (jint *)board + r * 9);
		if (row) (*env)->DeleteLocalRef(env, row);
		if (!ok) return 0;
	}
	return 1;
}

XQ_API void xq_set_point(JNIEnv *env, jobject pt, int x, int y)
{
	if (!pt) return;
	jclass cls = (*env)->GetObjectClass(env, pt);
	jfieldID fx = (*env)->GetFieldID(env, cls, "x", "I"), fy = (*env)->GetFieldID(env, cls, "y", "I");
	if (fx && fy) {
		(*env)->SetIntField(env, pt, fx, x);
		(*env)->SetIntField(env, pt, fy, y);
	}
	(*env)->DeleteLocalRef(env, cls);
}

/* m = 0 writes 'none' into all four coordinates */
XQ_API void xq_write_move(JNIEnv *env, jobject from, jobject to, int m, int none)
{
	if (!m) { xq_set_point(env, from, none, none); xq_set_point(env, to, none, none); return; }
	xq_set_point(env, from, COL(FROM(m)), ROW(FROM(m)));
	xq_set_point(env, to, COL(TO(m)), ROW(TO(m)));
}

/* legal destinations of the piece on (col, row), handed to cb.addLegalPoint(int[] cols, int[] rows) */
XQ_API int xq_report_moves(JNIEnv *env, jobjectArray jb, int col, int row, jobject cb)
{
	int board[90], ml[MAXMOVES], n;
	jint cols[MAXMOVES], rows[MAXMOVES];
	Pos p;
	if (!on_board(row, col) || !xq_read_board(env, jb, board)) return 0;
	xq_load(&p, board, RED);
	n = xq_piece_moves(&p, SQ(row, col), ml);
	if (n == 0 || !cb) return n;
	for (int i = 0; i < n; i++) { cols[i] = COL(TO(ml[i])); rows[i] = ROW(TO(ml[i])); }
	jintArray jc = (*env)->NewIntArray(env, n), jr = (*env)->NewIntArray(env, n);
	jclass cls = (*env)->GetObjectClass(env, cb);
	jmethodID add = (*env)->GetMethodID(env, cls, "addLegalPoint", "([I[I)V");
	if (jc && jr && add) {
		(*env)->SetIntArrayRegion(env, jc, 0, n, cols);
		(*env)->SetIntArrayRegion(env, jr, 0, n, rows);
		(*env)->CallVoidMethod(env, cb, add, jc, jr);
	}
	return n;
}

/* side to move mated, stalemated or a king gone: reports the winner through cb.setRedWin */
XQ_API jboolean xq_check_finished(JNIEnv *env, jobjectArray jb, int side, jobject cb)
{
	int board[90], red_wins;
	Pos p;
	if (!xq_read_board(env, jb, board)) return JNI_FALSE;
	xq_load(&p, board, side);
	if (!xq_finished(&p, &red_wins)) return JNI_FALSE;
	if (cb) {
		jclass cls = (*env)->GetObjectClass(env, cb);
		jmethodID set = (*env)->GetMethodID(env, cls, "setRedWin", "(Z)V");
		if (set) (*env)->CallVoidMethod(env, cb, set, red_wins ? JNI_TRUE : JNI_FALSE);
		else (*env)->ExceptionClear(env);
	}
	return JNI_TRUE;
}

/* (fc, fr) -> (tc, tr) by the rules, for the owner of the piece on (fc, fr) */
XQ_API jboolean xq_is_legal(JNIEnv *env, jobjectArray jb, int fc, int fr, int tc, int tr)
{
	int board[90];
	Pos p;
	if (!on_board(fr, fc) || !on_board(tr, tc) || !xq_read_board(env, jb, board)) return JNI_FALSE;
	xq_load(&p, board, RED);
	return xq_legal(&p, MOVE(SQ(fr, fc), SQ(tr, tc))) ? JNI_TRUE : JNI_FALSE;
}
