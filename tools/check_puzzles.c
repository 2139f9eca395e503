/* Checks the puzzles in src/main/assets/Posture with the rules of the native engine
 * (src/main/c/chess-core/xiangqi.c): reads each .pos file the way ProblemFragment.getPostureFromFile
 * does, then proves that red, to move, wins within the fewest moves against every defence, and
 * that the stored main line is legal, keeps the win in hand at every red move and ends in a win.
 * Prints the main line (red's fastest win, black's longest defence) in app coordinates.
 *
 * Build and run from the project root:
 *   gcc -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -Isrc/main/c/chess-core \
 *       -o target/check_puzzles tools/check_puzzles.c src/main/c/chess-core/xiangqi.c -lpthread
 *   target/check_puzzles src/main/assets/Posture/<name>.pos ...
 * Exit status 0 when every puzzle holds. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "xiangqi.h"

#define MAXN 4

static int rd(FILE *f, int *v)
{
	unsigned char b[4];
	if (fread(b, 1, 4, f) != 4) return 0;
	*v = (int)(b[0] | b[1] << 8 | b[2] << 16 | (unsigned)b[3] << 24);
	return 1;
}

static void play(const int *b, int m, int *nb)
{
	memcpy(nb, b, 90 * sizeof(int));
	nb[TO(m)] = nb[FROM(m)];
	nb[FROM(m)] = 0;
}

/* black to move on b after a red move: 1 when the game is over with red winning */
static int red_won(const int *b)
{
	Pos p;
	int rw;
	xq_load(&p, b, BLACK);
	return xq_finished(&p, &rw) && rw;
}

/* red to move on b: the least n <= max in which red forces the win, 0 when none */
static int mate_in(const int *b, int max);

/* black to move on b, the game not over: does red win within n more red moves against all replies */
static int holds(const int *b, int n)
{
	Pos p;
	int ml[MAXMOVES], k;
	if (n < 1) return 0;
	xq_load(&p, b, BLACK);
	k = xq_gen_legal(&p, ml);
	for (int i = 0; i < k; i++) {
		int nb[90];
		play(b, ml[i], nb);
		if (!mate_in(nb, n)) return 0;
	}
	return 1;
}

static int wins_by(const int *b, int m, int n)
{
	int nb[90];
	play(b, m, nb);
	return red_won(nb) || holds(nb, n - 1);
}

static int mate_in(const int *b, int max)
{
	Pos p;
	int ml[MAXMOVES], k, rw;
	xq_load(&p, b, RED);
	if (xq_finished(&p, &rw)) return 0;
	k = xq_gen_legal(&p, ml);
	for (int n = 1; n <= max; n++)
		for (int i = 0; i < k; i++)
			if (wins_by(b, ml[i], n)) return n;
	return 0;
}

static void say(int m)
{
	printf(" %d,%d-%d,%d", COL(FROM(m)), ROW(FROM(m)), COL(TO(m)), ROW(TO(m)));
}

static int check(const char *path)
{
	FILE *f = fopen(path, "rb");
	int len, board[90], turn, nmoves, ok = 1;
	char *text[2] = { NULL, NULL };
	if (!f) { printf("%s: cannot open\n", path); return 0; }
	for (int t = 0; t < 2; t++) {
		if (!rd(f, &len) || len < 0 || !(text[t] = calloc(len + 1, 1)) || fread(text[t], 1, len, f) != (size_t)len) {
			printf("%s: text block %d cut short\n", path, t);
			return 0;
		}
	}
	/* as the loader: board[9 - k / 9][8 - k % 9], colours swapped */
	for (int k = 0; k < 90; k++) {
		int v;
		if (!rd(f, &v)) { printf("%s: board cut short\n", path); return 0; }
		board[(9 - k / 9) * 9 + 8 - k % 9] = v >= 8 ? v - 7 : v > 0 ? v + 7 : v;
	}
	if (!rd(f, &turn) || !rd(f, &nmoves) || nmoves < 0 || nmoves > 64) { printf("%s: no turn or move count\n", path); return 0; }
	int line[64], piece_of[64], cap_of[64];
	for (int i = 0; i < nmoves; i++) {
		int piece, from, to, cap;
		if (!rd(f, &piece) || !rd(f, &from) || !rd(f, &to) || !rd(f, &cap)) { printf("%s: moves cut short\n", path); return 0; }
		line[i] = MOVE(89 - from, 89 - to);
		piece_of[i] = piece >= 8 ? piece - 7 : piece + 7;
		cap_of[i] = cap >= 8 ? cap - 7 : cap > 0 ? cap + 7 : cap;
	}
	fclose(f);

	char *nl = strstr(text[0], "\r\n");
	if (nl) *nl = 0;
	printf("%s: \"%s\"\n", path, text[0]);
	if (turn != -1) { printf("  side to move %d, the app starts puzzles with red (-1)\n", turn); ok = 0; }
	if (!xq_valid_setup(board)) { printf("  not a valid position with red to move\n"); ok = 0; }

	int n = mate_in(board, MAXN), winners = 0;
	Pos p;
	int ml[MAXMOVES], k;
	xq_load(&p, board, RED);
	k = xq_gen_legal(&p, ml);
	for (int i = 0; i < k; i++) winners += n && wins_by(board, ml[i], n);
	if (!n) { printf("  red does not force a win within %d moves\n", MAXN); return 0; }
	printf("  red wins in %d against every defence; %d first move(s) do it\n", n, winners);

	/* main line: red's fastest win, black's longest defence */
	int b[90], nb[90];
	memcpy(b, board, sizeof b);
	printf("  main line:");
	for (int left = n; left >= 1; left--) {
		int red = 0, black = 0, best = -1;
		xq_load(&p, b, RED);
		k = xq_gen_legal(&p, ml);
		for (int i = 0; i < k && !red; i++) if (wins_by(b, ml[i], left)) red = ml[i];
		say(red);
		play(b, red, nb);
		memcpy(b, nb, sizeof b);
		if (red_won(b)) break;
		xq_load(&p, b, BLACK);
		k = xq_gen_legal(&p, ml);
		for (int i = 0; i < k; i++) {
			play(b, ml[i], nb);
			int d = mate_in(nb, left - 1);
			if (d > best) { best = d; black = ml[i]; }
		}
		say(black);
		play(b, black, nb);
		memcpy(b, nb, sizeof b);
	}
	printf("\n");

	/* the stored line */
	memcpy(b, board, sizeof b);
	for (int i = 0; i < nmoves && ok; i++) {
		int left = n - i / 2;
		xq_load(&p, b, i % 2 ? BLACK : RED);
		if (!xq_legal(&p, line[i]) || xq_colour(p.sq[FROM(line[i])]) != p.side) { printf("  stored move %d illegal\n", i + 1); ok = 0; break; }
		if (b[FROM(line[i])] != piece_of[i] || b[TO(line[i])] != cap_of[i]) { printf("  stored move %d names other pieces\n", i + 1); ok = 0; }
		if (i % 2 == 0 && !wins_by(b, line[i], left)) { printf("  stored move %d lets the win go\n", i + 1); ok = 0; }
		play(b, line[i], nb);
		memcpy(b, nb, sizeof b);
	}
	if (ok && nmoves != 2 * n - 1) { printf("  stored line has %d moves, want %d\n", nmoves, 2 * n - 1); ok = 0; }
	if (ok && !red_won(b)) { printf("  stored line does not end in a win\n"); ok = 0; }
	printf("  %s\n", ok ? "ok" : "FAILED");
	free(text[0]);
	free(text[1]);
	return ok;
}

int main(int argc, char **argv)
{
	int ok = argc > 1;
	for (int i = 1; i < argc; i++) ok &= check(argv[i]);
	return ok ? 0 : 1;
}
