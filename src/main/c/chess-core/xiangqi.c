/* Xiangqi rules and alpha-beta search shared by libchess-core and libcoup-core. */
#include <pthread.h>
#include <string.h>
#include <time.h>
#include "xiangqi.h"

#ifndef XQ_COUP
#define XQ_COUP 0 /* 1 in coup-core: revealed advisors and elephants leave palace and own half */
#endif

/* ---------------------------------------------------------------- board basics */

static const int start_role[5][9] = { /* kind on each start square of red's half, -1 none */
	{ ROOK, HORSE, ELEPHANT, ADVISOR, KING, ADVISOR, ELEPHANT, HORSE, ROOK },
	{ -1, -1, -1, -1, -1, -1, -1, -1, -1 },
	{ -1, CANNON, -1, -1, -1, -1, -1, CANNON, -1 },
	{ PAWN, -1, PAWN, -1, PAWN, -1, PAWN, -1, PAWN },
	{ -1, -1, -1, -1, -1, -1, -1, -1, -1 } };

static int in_palace(int side, int r, int c) { return c >= 3 && c <= 5 && (side == RED ? r >= 0 && r <= 2 : r >= 7 && r <= 9); }
static int own_half(int side, int r) { return side == RED ? r <= 4 : r >= 5; }
static int crossed(int side, int r) { return !own_half(side, r); }
static int forward(int side) { return side == RED ? 1 : -1; }
/* advisors and elephants stay in palace / own half, except revealed ones in the face-down game */
static int confined(int pc) { return !XQ_COUP || (pc & HID); }

static uint64_t zobrist[48][90], zobrist_side;
static pthread_once_t zobrist_once = PTHREAD_ONCE_INIT;

static void zobrist_init(void)
{
	uint64_t x = 0x9E3779B97F4A7C15ULL;
	for (int i = 0; i <= 48 * 90; i++) {
		uint64_t z = (x += 0x9E3779B97F4A7C15ULL);
		z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
		z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
		z ^= z >> 31;
		if (i < 48 * 90) zobrist[i / 90][i % 90] = z; else zobrist_side = z;
	}
}

/* ---------------------------------------------------------------- evaluation */

#define HIDDEN_VALUE 196 /* mean of a face-down piece: (2R + 2H + 2C + 2A + 2E + 5P) / 15 */

/* value of pc on s for its owner: material plus a small bonus for good squares */
static int piece_value(int pc, int s)
{
	if (pc & (HID | UNK)) return HIDDEN_VALUE;
	int r = xq_colour(pc) == RED ? ROW(s) : 9 - ROW(s), c = COL(s);
	int centre = c < 4 ? c : 8 - c; /* 0 on the edge files, 4 on the middle file */
	static const int pawn_rank[10] = { 0, 0, 0, 0, 5, 60, 75, 85, 80, 50 };
	switch (xq_kind(pc)) {
	case KING: return 5000 - 10 * r;
	case ADVISOR: case ELEPHANT: return 120;
	case ROOK: return 600 + 4 * (r < 6 ? r : 6) + (centre == 3 ? 6 : 0);
	case CANNON: return 285 + (c == 4 ? 15 : 0) + (r >= 2 && r <= 4 ? 5 : 0) - (r >= 7 ? 10 : 0);
	case HORSE: return 270 + 4 * centre + (r >= 3 && r <= 7 ? 6 * (r - 2) : 0) - (centre == 0 ? 15 : 0);
	default: return 30 + pawn_rank[r] + (r >= 5 && centre >= 3 ? 10 : 0);
	}
}

static int signed_value(int pc, int s) { return xq_colour(pc) == RED ? piece_value(pc, s) : -piece_value(pc, s); }

/* ---------------------------------------------------------------- loading */

XQ_API void xq_load(Pos *p, const int board[90], int side)
{
	pthread_once(&zobrist_once, zobrist_init);
	memset(p, 0, sizeof *p);
	p->side = side;
	p->king[RED] = p->king[BLACK] = -1;
	for (int s = 0; s < 90; s++) {
		int v = board[s], pc = v < 0 ? -v : v;
		if (pc > 14) pc = 0;
		if (pc && v < 0 && pc != 1 && pc != 8) { /* face-down: takes the role of its square */
			int r = ROW(s), rr = xq_colour(pc) == RED ? r : 9 - r;
			int role = rr <= 4 ? start_role[rr][COL(s)] : -1;
			if (role > KING) pc = xq_colour(pc) * 7 + role + 1;
			pc |= HID;
		}
		p->sq[s] = pc;
		if (!pc) continue;
		if (xq_kind(pc) == KING) p->king[xq_colour(pc)] = s;
		p->score += signed_value(pc, s);
		p->key ^= zobrist[pc][s];
	}
	if (side == BLACK) p->key ^= zobrist_side;
}

/* ---------------------------------------------------------------- move generation */

static const int dr4[4] = { 1, -1, 0, 0 }, dc4[4] = { 0, 0, 1, -1 };
static const int drh[8] = { 2, 2, -2, -2, 1, 1, -1, -1 }, dch[8] = { 1, -1, 1, -1, 2, -2, 2, -2 };

static int add(const Pos *p, int *ml, int n, int f, int r, int c, int caps)
{
	int t = SQ(r, c), q = p->sq[t];
	if ((q && xq_colour(q) == xq_colour(p->sq[f])) || (caps && !q)) return n;
	ml[n] = MOVE(f, t);
	return n + 1;
}

/* pseudo-legal moves of the piece on s (captures only if caps) */
static int gen_piece(const Pos *p, int s, int *ml, int n, int caps)
{
	int pc = p->sq[s], side = xq_colour(pc), r = ROW(s), c = COL(s);
	switch (xq_kind(pc)) {
	case KING:
		for (int i = 0; i < 4; i++)
			if (in_palace(side, r + dr4[i], c + dc4[i])) n = add(p, ml, n, s, r + dr4[i], c + dc4[i], caps);
		break;
	case ADVISOR:
		for (int i = 0; i < 4; i++) {
			int nr = r + (i & 1 ? 1 : -1), nc = c + (i & 2 ? 1 : -1);
			if (on_board(nr, nc) && (!confined(pc) || in_palace(side, nr, nc))) n = add(p, ml, n, s, nr, nc, caps);
		}
		break;
	case ELEPHANT:
		for (int i = 0; i < 4; i++) {
			int dr = i & 1 ? 1 : -1, dc = i & 2 ? 1 : -1, nr = r + 2 * dr, nc = c + 2 * dc;
			if (on_board(nr, nc) && !p->sq[SQ(r + dr, c + dc)] && (!confined(pc) || own_half(side, nr)))
				n = add(p, ml, n, s, nr, nc, caps);
		}
		break;
	case HORSE:
		for (int i = 0; i < 8; i++) {
			int nr = r + drh[i], nc = c + dch[i];
			int lr = r + (drh[i] == 2 || drh[i] == -2 ? drh[i] / 2 : 0), lc = c + (dch[i] == 2 || dch[i] == -2 ? dch[i] / 2 : 0);
			if (on_board(nr, nc) && !p->sq[SQ(lr, lc)]) n = add(p, ml, n, s, nr, nc, caps);
		}
		break;
	case ROOK: case CANNON:
		for (int i = 0; i < 4; i++) {
			int nr = r + dr4[i], nc = c + dc4[i], screen = 0;
			for (; on_board(nr, nc); nr += dr4[i], nc += dc4[i]) {
				int q = p->sq[SQ(nr, nc)];
				if (!screen) {
					if (!q) { if (!caps) n = add(p, ml, n, s, nr, nc, 0); continue; }
					if (xq_kind(pc) == ROOK) { n = add(p, ml, n, s, nr, nc, caps); break; }
					screen = 1;
				} else if (q) {
					n = add(p, ml, n, s, nr, nc, caps);
					break;
				}
			}
		}
		break;
	case PAWN:
		if (on_board(r + forward(side), c)) n = add(p, ml, n, s, r + forward(side), c, caps);
		if (crossed(side, r)) {
			if (c > 0) n = add(p, ml, n, s, r, c - 1, caps);
			if (c < 8) n = add(p, ml, n, s, r, c + 1, caps);
		}
		break;
	}
	return n;
}

static int gen(const Pos *p, int *ml, int caps)
{
	int n = 0;
	for (int s = 0; s < 90; s++)
		if (p->sq[s] && xq_colour(p->sq[s]) == p->side) n = gen_piece(p, s, ml, n, caps);
	return n;
}

/* ---------------------------------------------------------------- attacks */

static int is(const Pos *p, int r, int c, int side, int kind)
{
	int q = on_board(r, c) ? p->sq[SQ(r, c)] : 0;
	return q && xq_colour(q) == side && xq_kind(q) == kind;
}

/* can a piece of side 'by' capture on s */
static int attacked(const Pos *p, int s, int by)
{
	int r = ROW(s), c = COL(s);
	for (int i = 0; i < 4; i++) { /* rooks, cannons, and the facing king along the file */
		int nr = r + dr4[i], nc = c + dc4[i], seen = 0;
		for (; on_board(nr, nc); nr += dr4[i], nc += dc4[i]) {
			int q = p->sq[SQ(nr, nc)];
			if (!q) continue;
			if (xq_colour(q) == by) {
				int k = xq_kind(q);
				if (!seen && (k == ROOK || (k == KING && dc4[i] == 0))) return 1;
				if (seen && k == CANNON) return 1;
			}
			if (seen++) break;
		}
	}
	for (int i = 0; i < 8; i++) { /* a horse on (r+dr, c+dc) jumps back over its own leg */
		int hr = r + drh[i], hc = c + dch[i];
		if (!is(p, hr, hc, by, HORSE)) continue;
		int lr = hr - (drh[i] == 2 || drh[i] == -2 ? drh[i] / 2 : 0), lc = hc - (dch[i] == 2 || dch[i] == -2 ? dch[i] / 2 : 0);
		if (!p->sq[SQ(lr, lc)]) return 1;
	}
	if (is(p, r - forward(by), c, by, PAWN)) return 1;
	if (crossed(by, r) && (is(p, r, c - 1, by, PAWN) || is(p, r, c + 1, by, PAWN))) return 1;
	for (int i = 0; i < 4; i++) {
		int dr = i & 1 ? 1 : -1, dc = i & 2 ? 1 : -1;
		if (is(p, r + dr, c + dc, by, ADVISOR) && (!confined(p->sq[SQ(r + dr, c + dc)]) || in_palace(by, r, c))) return 1;
		if (is(p, r + 2 * dr, c + 2 * dc, by, ELEPHANT) && !p->sq[SQ(r + dr, c + dc)]
				&& (!confined(p->sq[SQ(r + 2 * dr, c + 2 * dc)]) || own_half(by, r))) return 1;
		if (in_palace(by, r, c) && is(p, r + dr4[i], c + dc4[i], by, KING)) return 1;
	}
	return 0;
}

XQ_API int xq_in_check(const Pos *p, int side)
{
	return p->king[side] >= 0 && attacked(p, p->king[side], side ^ 1);
}

/* ---------------------------------------------------------------- make / unmake */

typedef struct { int cap, pc, score; uint64_t key; } Undo;

static void make(Pos *p, int m, Undo *u)
{
	int f = FROM(m), t = TO(m), pc = p->sq[f], cap = p->sq[t];
	int npc = pc & HID ? (pc & 15) | UNK : pc; /* a face-down piece is turned up by moving */
	u->cap = cap; u->pc = pc; u->score = p->score; u->key = p->key;
	p->score += signed_value(npc, t) - signed_value(pc, f);
	p->key ^= zobrist[pc][f] ^ zobrist[npc][t] ^ zobrist_side;
	if (cap) {
		p->score -= signed_value(cap, t);
		p->key ^= zobrist[cap][t];
		if (xq_kind(cap) == KING) p->king[xq_colour(cap)] = -1;
	}
	if (xq_kind(pc) == KING) p->king[xq_colour(pc)] = t;
	p->sq[t] = npc; p->sq[f] = 0;
	p->side ^= 1;
}

static void unmake(Pos *p, int m, const Undo *u)
{
	int f = FROM(m), t = TO(m);
	p->sq[f] = u->pc; p->sq[t] = u->cap;
	p->score = u->score; p->key = u->key;
	p->side ^= 1;
	if (xq_kind(u->pc) == KING) p->king[xq_colour(u->pc)] = f;
	if (u->cap && xq_kind(u->cap) == KING) p->king[xq_colour(u->cap)] = t;
}

/* plays m if it does not leave the mover's king attacked */
static int make_legal(Pos *p, int m, Undo *u)
{
	make(p, m, u);
	if (!xq_in_check(p, p->side ^ 1)) return 1;
	unmake(p, m, u);
	return 0;
}

/* ---------------------------------------------------------------- rule queries */

XQ_API int xq_gen_legal(Pos *p, int *moves)
{
	int ml[MAXMOVES], n = gen(p, ml, 0), k = 0;
	Undo u;
	for (int i = 0; i < n; i++)
		if (make_legal(p, ml[i], &u)) { unmake(p, ml[i], &u); moves[k++] = ml[i]; }
	return k;
}

XQ_API int xq_piece_moves(Pos *p, int s, int *moves)
{
	if (s < 0 || s >= 90 || !p->sq[s]) return 0;
	int side = p->side, ml[MAXMOVES], n, k = 0;
	Undo u;
	p->side = xq_colour(p->sq[s]);
	n = gen_piece(p, s, ml, 0, 0);
	for (int i = 0; i < n; i++)
		if (make_legal(p, ml[i], &u)) { unmake(p, ml[i], &u); moves[k++] = ml[i]; }
	p->side = side;
	return k;
}

XQ_API int xq_legal(Pos *p, int m)
{
	int ml[MAXMOVES], n = xq_piece_moves(p, FROM(m), ml);
	for (int i = 0; i < n; i++)
		if (ml[i] == m) return 1;
	return 0;
}

XQ_API int xq_gives_check(Pos *p, int m)
{
	int pc = p->sq[FROM(m)], side = p->side, res;
	Undo u;
	if (!pc || FROM(m) == TO(m)) return 0;
	p->side = xq_colour(pc);
	make(p, m, &u);
	res = xq_in_check(p, p->side);
	unmake(p, m, &u);
	p->side = side;
	return res;
}

XQ_API int xq_finished(Pos *p, int *red_wins)
{
	int ml[MAXMOVES];
	if (p->king[RED] < 0) { *red_wins = 0; return 1; }
	if (p->king[BLACK] < 0) { *red_wins = 1; return 1; }
	if (xq_gen_legal(p, ml) > 0) return 0;
	*red_wins = p->side == BLACK; /* mate and stalemate both lose for the side to move */
	return 1;
}

XQ_API int xq_valid_setup(const int board[90])
{
	static const int most[7] = { 1, 2, 2, 2, 2, 2, 5 };
	int count[2][7] = { { 0 } }, ml[MAXMOVES];
	Pos p;
	for (int s = 0; s < 90; s++) {
		int pc = board[s];
		if (!pc) continue;
		if (pc < 0 || pc > 14) return 0;
		int side = xq_colour(pc), k = xq_kind(pc), c = COL(s), r = side == RED ? ROW(s) : 9 - ROW(s);
		if (++count[side][k] > most[k]) return 0;
		if ((k == KING && !in_palace(RED, r, c))
				|| (k == ADVISOR && !(in_palace(RED, r, c) && (r + c) % 2 == 1))
				|| (k == ELEPHANT && !(r <= 4 && r % 2 == 0 && (r + c) % 4 == 2))
				|| (k == PAWN && (r < 3 || (r <= 4 && c % 2 == 1))))
			return 0;
	}
	if (count[RED][KING] != 1 || count[BLACK][KING] != 1) return 0;
	xq_load(&p, board, RED);
	/* red moves first: it must not be able to take the black king, and must have a move */
	return !xq_in_check(&p, BLACK) && xq_gen_legal(&p, ml) > 0;
}

/* ---------------------------------------------------------------- search */

#define MAXPLY 64
#define INF 32000
#define TTSIZE (1 << 18)
enum { TT_EXACT = 1, TT_LOWER, TT_UPPER };
typedef struct { uint64_t key; int move; short score; signed char depth; unsigned char flag; } TTEntry;

static TTEntry tt[TTSIZE];
static int killers[MAXPLY][2], history[90][90];
static pthread_mutex_t search_lock = PTHREAD_MUTEX_INITIALIZER;
static struct { long nodes; int stop, can_stop, root_depth; volatile int *quit; struct timespec deadline; } S;

static int time_up(void)
{
	struct timespec now;
	if (++S.nodes & 1023 || !S.can_stop) return S.stop;
	clock_gettime(CLOCK_MONOTONIC, &now);
	if ((S.quit && *S.quit) || now.tv_sec > S.deadline.tv_sec
			|| (now.tv_sec == S.deadline.tv_sec && now.tv_nsec >= S.deadline.tv_nsec))
		S.stop = 1;
	return S.stop;
}

static int evaluate(const Pos *p) { return (p->side == RED ? p->score : -p->score) + 10; }

/* order: hash move, captures by victim value then cheapest attacker, killers, history */
static void score_moves(const Pos *p, const int *ml, int *sc, int n, int hash_move, int ply)
{
	for (int i = 0; i < n; i++) {
		int f = FROM(ml[i]), t = TO(ml[i]), cap = p->sq[t];
		if (ml[i] == hash_move) sc[i] = 1 << 30;
		else if (cap) sc[i] = (1 << 24) + piece_value(cap, t) * 16 - piece_value(p->sq[f], f) / 64;
		else if (ply < MAXPLY && (ml[i] == killers[ply][0] || ml[i] == killers[ply][1])) sc[i] = 1 << 23;
		else sc[i] = history[f][t];
	}
}

static int pick(int *ml, int *sc, int n, int i)
{
	int b = i;
	for (int j = i + 1; j < n; j++) if (sc[j] > sc[b]) b = j;
	int m = ml[b], s = sc[b];
	ml[b] = ml[i]; sc[b] = sc[i]; ml[i] = m; sc[i] = s;
	return m;
}

static int qsearch(Pos *p, int alpha, int beta, int ply)
{
	int best = evaluate(p), ml[MAXMOVES], sc[MAXMOVES], n;
	Undo u;
	if (time_up() || best >= beta || ply >= MAXPLY - 1) return best;
	if (best > alpha) alpha = best;
	n = gen(p, ml, 1);
	score_moves(p, ml, sc, n, 0, MAXPLY);
	for (int i = 0; i < n; i++) {
		int m = pick(ml, sc, n, i);
		if (!make_legal(p, m, &u)) continue;
		int v = -qsearch(p, -beta, -alpha, ply + 1);
		unmake(p, m, &u);
		if (S.stop) return 0;
		if (v > best) best = v;
		if (v > alpha) alpha = v;
		if (v >= beta) break;
	}
	return best;
}

static int search(Pos *p, int depth, int alpha, int beta, int ply)
{
	int ml[MAXMOVES], sc[MAXMOVES], n, legal = 0, best = -INF, best_move = 0, alpha0 = alpha;
	Undo u;
	if (ply >= MAXPLY - 1) return evaluate(p);
	if (xq_in_check(p, p->side) && ply < 2 * S.root_depth) depth++; /* check extension */
	if (depth <= 0) return qsearch(p, alpha, beta, ply);
	if (time_up()) return 0;

	TTEntry *e = &tt[p->key & (TTSIZE - 1)];
	int hash_move = e->key == p->key ? e->move : 0;
	if (hash_move && e->depth >= depth) {
		int v = e->score;
		if (v > MATE - MAXPLY) v -= ply; else if (v < -MATE + MAXPLY) v += ply;
		if (e->flag == TT_EXACT || (e->flag == TT_LOWER && v >= beta) || (e->flag == TT_UPPER && v <= alpha)) return v;
	}

	n = gen(p, ml, 0);
	score_moves(p, ml, sc, n, hash_move, ply);
	for (int i = 0; i < n; i++) {
		int m = pick(ml, sc, n, i), v;
		if (!make_legal(p, m, &u)) continue;
		if (legal++ == 0) v = -search(p, depth - 1, -beta, -alpha, ply + 1);
		else {
			v = -search(p, depth - 1, -alpha - 1, -alpha, ply + 1);
			if (v > alpha && v < beta && !S.stop) v = -search(p, depth - 1, -beta, -alpha, ply + 1);
		}
		unmake(p, m, &u);
		if (S.stop) return 0;
		if (v > best) { best = v; best_move = m; }
		if (v > alpha) alpha = v;
		if (v >= beta) {
			if (!u.cap && killers[ply][0] != m) { killers[ply][1] = killers[ply][0]; killers[ply][0] = m; }
			if (!u.cap && (history[FROM(m)][TO(m)] += depth * depth) > 1 << 20)
				for (int j = 0; j < 90 * 90; j++) history[j / 90][j % 90] /= 2;
			break;
		}
	}
	if (!legal) return -MATE + ply; /* mated or stalemated: both lose */

	int stored = best > MATE - MAXPLY ? best + ply : best < -MATE + MAXPLY ? best - ply : best;
	e->key = p->key; e->move = best_move; e->score = (short)stored; e->depth = (signed char)depth;
	e->flag = best >= beta ? TT_LOWER : best > alpha0 ? TT_EXACT : TT_UPPER;
	return best;
}

static long elapsed_ms(const struct timespec *t0)
{
	struct timespec now;
	clock_gettime(CLOCK_MONOTONIC, &now);
	return (now.tv_sec - t0->tv_sec) * 1000 + (now.tv_nsec - t0->tv_nsec) / 1000000;
}

/* Iterative deepening to 'depth' plies within 'ms'. The root keeps exact scores for its two best
 * moves (the window opens at the second best), so the runner-up is a real next-best move. */
XQ_API int xq_think(Pos *p, int depth, long ms, volatile int *quit, int *second)
{
	int ml[MAXMOVES], sc[MAXMOVES], n, best = 0, next = 0;
	struct timespec t0;
	Undo u;

	n = xq_gen_legal(p, ml);
	*second = 0;
	if (n == 0) return 0;
	if (n == 1) return ml[0];
	if (depth < 1) depth = 1;
	if (depth > MAXPLY / 2) depth = MAXPLY / 2;
	if (ms <= 0) ms = 1000;

	pthread_mutex_lock(&search_lock);
	memset(tt, 0, sizeof tt);
	memset(killers, 0, sizeof killers);
	memset(history, 0, sizeof history);
	clock_gettime(CLOCK_MONOTONIC, &t0);
	S.deadline.tv_sec = t0.tv_sec + ms / 1000;
	S.deadline.tv_nsec = t0.tv_nsec + (ms % 1000) * 1000000L;
	if (S.deadline.tv_nsec >= 1000000000L) { S.deadline.tv_sec++; S.deadline.tv_nsec -= 1000000000L; }
	S.nodes = 0; S.stop = 0; S.quit = quit;
	score_moves(p, ml, sc, n, 0, MAXPLY);
	for (int i = 0; i < n; i++) pick(ml, sc, n, i);

	for (int d = 1; d <= depth; d++) {
		int b1 = -INF, b2 = -INF, m1 = 0, m2 = 0, done = 0;
		S.root_depth = d;
		S.can_stop = d > 1;
		for (int i = 0; i < n; i++) {
			int v;
			make(p, ml[i], &u);
			if (b2 == -INF) v = -search(p, d - 1, -INF, INF, 1);
			else {
				v = -search(p, d - 1, -b2 - 1, -b2, 1);
				if (v > b2 && !S.stop) v = -search(p, d - 1, -INF, -b2, 1);
			}
			unmake(p, ml[i], &u);
			if (S.stop) break;
			done++;
			sc[i] = v;
			if (v > b1) { b2 = b1; m2 = m1; b1 = v; m1 = ml[i]; }
			else if (v > b2) { b2 = v; m2 = ml[i]; }
		}
		if (done >= 2 || !S.stop) { best = m1; next = m2; }
		if (S.stop) break;
		for (int i = 0; i < n; i++) /* next iteration: best, runner-up, then by score */
			sc[i] = ml[i] == m1 ? INF + 2 : ml[i] == m2 ? INF + 1 : sc[i];
		for (int i = 0; i < n; i++) pick(ml, sc, n, i);
		if (b1 > MATE - MAXPLY || b1 < -MATE + MAXPLY) break; /* the mate is found */
		if (elapsed_ms(&t0) * 3 > ms) break; /* the next depth would not finish in time */
	}
	pthread_mutex_unlock(&search_lock);
	*second = next;
	return best;
}
