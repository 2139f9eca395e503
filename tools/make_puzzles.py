#!/usr/bin/env python3
"""Writes the puzzles in src/main/assets/Posture/*.pos, which ProblemFragment (and the older
ProblemLayout) list by file name and read with getPostureFromFile.

Usage: python3 tools/make_puzzles.py [output folder]
Check them with tools/check_puzzles.c (see there): it proves with the native engine's rules that
red forces the win in the stated number of moves against every defence.

.pos format, every int 4 bytes little-endian:
  int n, n bytes UTF-8 info text (lines split on CRLF; the first line is the puzzle's name)
  int n, n bytes UTF-8 description (lines split on CRLF)
  90 ints: the board turned half round with the colours swapped: the loader puts file value k of
    cell i into board[9 - i / 9][8 - i % 9] and turns 1..7 into 8..14 and 8..14 into 1..7
  int side to move, counted like ChessController's History.turn: -1 = red (the app's red, the
    player) to move; the app always lets red begin a puzzle, so every puzzle here is red to move
  int n, n moves of the solution's main line, 4 ints each: piece, from, to, captured piece
    (0 = none), piece codes and squares (row * 9 + col) in the file's own turned, swapped frame
"""
import os
import struct
import sys

# Positions as the app keeps them: (code, col, row); red 1-7 on rows 0-4 moves first and
# upwards, black 8-14 on rows 5-9. 1/8 king, 2/9 advisor, 3/10 elephant, 4/11 chariot,
# 5/12 cannon, 6/13 horse, 7/14 pawn. Moves: (from col, from row, to col, to row).
PUZZLES = [
    ("1. Back rank",
     ["Back rank", "Mate in one"],
     ["Red to move and mate in one.", "Careful: black threatens to mate you next move."],
     [(1, 3, 0), (4, 0, 8), (4, 8, 3), (8, 4, 9), (11, 0, 1), (11, 1, 5)],
     [(8, 3, 8, 9)]),
    ("2. Two chariots",
     ["Two chariots", "Mate in two"],
     ["Red to move and mate in two.", "Open the black palace."],
     [(1, 3, 0), (4, 2, 4), (4, 3, 4), (8, 4, 9), (9, 3, 9), (9, 5, 7), (10, 2, 9), (10, 4, 7)],
     [(3, 4, 3, 9), (4, 9, 4, 8), (2, 4, 2, 8)]),
    ("3. Horse and chariots",
     ["Horse and chariots", "Mate in three"],
     ["Red to move and mate in three.", "Mind the black chariot beside your king."],
     [(1, 4, 0), (4, 1, 3), (4, 4, 6), (6, 1, 6), (8, 3, 9), (9, 4, 8), (10, 2, 5), (11, 2, 2)],
     [(1, 3, 3, 3), (3, 9, 4, 9), (4, 6, 4, 8), (4, 9, 5, 9), (3, 3, 3, 9)]),
]


def swap(code):
    return code - 7 if code >= 8 else code + 7 if code > 0 else code


def file_square(col, row):
    return 89 - (row * 9 + col)


def encode(info, desc, pieces, line):
    board = [[0] * 9 for _ in range(10)]
    for code, col, row in pieces:
        assert board[row][col] == 0, (code, col, row)
        board[row][col] = code
    cells = [0] * 90
    for i in range(90):
        cells[i] = swap(board[9 - i // 9][8 - i % 9])
    out = bytearray()
    for text in ("\r\n".join(info), "\r\n".join(desc)):
        data = text.encode("utf-8")
        out += struct.pack("<i", len(data)) + data
    out += struct.pack("<90i", *cells)
    out += struct.pack("<ii", -1, len(line))
    for fc, fr, tc, tr in line:
        piece, captured = board[fr][fc], board[tr][tc]
        assert piece != 0, (fc, fr)
        out += struct.pack("<4i", swap(piece), file_square(fc, fr), file_square(tc, tr), swap(captured))
        board[tr][tc], board[fr][fc] = piece, 0
    return bytes(out)


def main():
    folder = sys.argv[1] if len(sys.argv) > 1 else os.path.join(
        os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "Posture")
    os.makedirs(folder, exist_ok=True)
    for name, info, desc, pieces, line in PUZZLES:
        with open(os.path.join(folder, name + ".pos"), "wb") as f:
            f.write(encode(info, desc, pieces, line))
        print("wrote", name + ".pos")


if __name__ == "__main__":
    main()
