/* libcoup-core: natives of com.synerex.online.coup.core.CoUpCore, the face-down game ("co up").
 * A face-down piece (negative code) moves as the piece of the start square it stands on and is
 * turned up by its first move (ChessBoard writes abs(code)). The search never looks at what a
 * face-down piece really is: it values it at the mean of the hidden pieces. Coordinates come as
 * (col, row); LetComputerThink* get (board, level, time in ms, from, to) whatever the names say. */
#include <stdint.h>
#include <time.h>
#include <unistd.h>
#include <pthread.h>
#include "../chess-core/xiangqi.h"

static void think(JNIEnv *env, jobjectArray jb, int side, jint level, jlong ms, jobject from, jobject to)
{
	int board[90], m = 0, second;
	Pos p;
	if (xq_read_board(env, jb, board)) {
		xq_load(&p, board, side);
		if (p.king[RED] >= 0 && p.king[BLACK] >= 0) m = xq_think(&p, level, (long)ms, NULL, &second);
	}
	xq_write_move(env, from, to, m, -1);
}

/* true when the king of the other side than isWhite (true = red) is attacked */
JNIEXPORT jboolean JNICALL Java_com_synerex_online_coup_core_CoUpCore_isCheck(JNIEnv *env, jclass cls, jobjectArray jb, jboolean isWhite)
{
	int board[90];
	Pos p;
	if (!xq_read_board(env, jb, board)) return JNI_FALSE;
	xq_load(&p, board, RED);
	return xq_in_check(&p, isWhite ? BLACK : RED) ? JNI_TRUE : JNI_FALSE;
}

/* uniform in [0, max - 1] (0 when max < 1) */
JNIEXPORT jint JNICALL Java_com_synerex_online_coup_core_CoUpCore_randomNumber(JNIEnv *env, jclass cls, jint max)
{
	static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
	static uint64_t state;
	uint64_t z, limit;
	if (max < 1) return 0;
	limit = UINT64_MAX - UINT64_MAX % (uint64_t)max; /* drop the uneven tail */
	pthread_mutex_lock(&lock);
	if (!state) {
		struct timespec t;
		clock_gettime(CLOCK_REALTIME, &t);
		state = (uint64_t)t.tv_sec * 1000000007ULL ^ (uint64_t)t.tv_nsec ^ (uint64_t)getpid() << 32;
	}
	do { /* splitmix64 */
		z = (state += 0x9E3779B97F4A7C15ULL);
		z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
		z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
		z ^= z >> 31;
	} while (z >= limit);
	pthread_mutex_unlock(&lock);
	return (jint)(z % (uint64_t)max);
}

JNIEXPORT jboolean JNICALL Java_com_synerex_online_coup_core_CoUpCore_IsLegalMove(JNIEnv *env, jclass cls, jobjectArray jb,
		jint fc, jint fr, jint tc, jint tr)
{
	return xq_is_legal(env, jb, fc, fr, tc, tr);
}

JNIEXPORT jint JNICALL Java_com_synerex_online_coup_core_CoUpCore_getAllLegalMoves(JNIEnv *env, jclass cls, jobjectArray jb,
		jint col, jint row, jobject cb)
{
	return xq_report_moves(env, jb, col, row, cb);
}

/* isWhite = side to move (true = red) */
JNIEXPORT jboolean JNICALL Java_com_synerex_online_coup_core_CoUpCore_IsGameFinished(JNIEnv *env, jclass cls, jobjectArray jb,
		jobject cb, jboolean isWhite)
{
	return xq_check_finished(env, jb, isWhite ? RED : BLACK, cb);
}

JNIEXPORT void JNICALL Java_com_synerex_online_coup_core_CoUpCore_LetComputerThink(JNIEnv *env, jclass cls, jobjectArray jb,
		jint level, jlong ms, jobject from, jobject to)
{
	think(env, jb, RED, level, ms, from, to);
}

JNIEXPORT void JNICALL Java_com_synerex_online_coup_core_CoUpCore_LetComputerThinkForHint(JNIEnv *env, jclass cls, jobjectArray jb,
		jint level, jlong ms, jobject from, jobject to)
{
	think(env, jb, BLACK, level, ms, from, to);
}
