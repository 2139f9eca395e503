/* Xiangqi rules and search shared by libchess-core and libcoup-core (coup-core builds the same
 * sources with XQ_COUP set, see coup-core/engine.c).
 *
 * Board: 90 squares, square = row * 9 + col; red holds rows 0-4 and moves towards row 9.
 * Piece codes as in the Java (PieceType): 1 king, 2 advisor, 3 elephant, 4 rook, 5 cannon,
 * 6 horse, 7 pawn for red, the same + 7 for black. On the Java board a negative code is a
 * face-down piece; inside the engine it becomes the piece of its start square plus HID. */
#ifndef XIANGQI_H
#define XIANGQI_H

#include <stdint.h>
#include <jni.h>

#define XQ_API __attribute__((visibility("hidden")))

enum { KING, ADVISOR, ELEPHANT, ROOK, CANNON, HORSE, PAWN };
enum { RED, BLACK };

#define HID 16 /* face-down: moves as the piece of its start square (the low bits) */
#define UNK 32 /* turned up during a search: true identity unknown, keeps moving as its start role */
#define SQ(r, c) ((r) * 9 + (c))
#define ROW(s) ((s) / 9)
#define COL(s) ((s) % 9)
#define MOVE(f, t) ((f) << 8 | (t))
#define FROM(m) ((m) >> 8)
#define TO(m) ((m) & 255)
#define MAXMOVES 160
#define MATE 30000

static inline int xq_colour(int pc) { return (pc & 15) >= 8 ? BLACK : RED; }
static inline int xq_kind(int pc) { return ((pc & 15) - 1) % 7; }
static inline int on_board(int r, int c) { return r >= 0 && r < 10 && c >= 0 && c < 9; }

typedef struct {
	int sq[90];
	int side;     /* side to move */
	int king[2];  /* king squares, -1 when gone */
	int score;    /* material + position, red's point of view */
	uint64_t key;
} Pos;

/* rules (xiangqi.c) */
XQ_API void xq_load(Pos *p, const int board[90], int side);
XQ_API int xq_gen_legal(Pos *p, int *moves);               /* legal moves of p->side */
XQ_API int xq_piece_moves(Pos *p, int s, int *moves);      /* legal moves of the piece on s */
XQ_API int xq_legal(Pos *p, int m);                        /* legal for the owner of the moving piece */
XQ_API int xq_in_check(const Pos *p, int side);            /* is side's king attacked */
XQ_API int xq_gives_check(Pos *p, int m);                  /* does m attack the other king */
XQ_API int xq_finished(Pos *p, int *red_wins);             /* p->side mated, stalemated or a king gone */
XQ_API int xq_valid_setup(const int board[90]);            /* composed position playable, red first */

/* search (xiangqi.c): best and second-best move for p->side, 0 when none */
XQ_API int xq_think(Pos *p, int depth, long ms, volatile int *quit, int *second);

/* JNI helpers shared by both libraries (xq_jni.c) */
XQ_API int xq_read_board(JNIEnv *env, jobjectArray jb, int board[90]);
XQ_API void xq_set_point(JNIEnv *env, jobject pt, int x, int y);
XQ_API void xq_write_move(JNIEnv *env, jobject from, jobject to, int m, int none);
XQ_API int xq_report_moves(JNIEnv *env, jobjectArray jb, int col, int row, jobject cb);
XQ_API jboolean xq_check_finished(JNIEnv *env, jobjectArray jb, int side, jobject cb);
XQ_API jboolean xq_is_legal(JNIEnv *env, jobjectArray jb, int fc, int fr, int tc, int tr);

#endif
