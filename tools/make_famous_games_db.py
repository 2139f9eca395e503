#!/usr/bin/env python3
"""Builds src/main/assets/databases/ChineseChessDB.db, the famous-games database that
com.synerex.database.DBManager reads.

Usage: python3 tools/make_famous_games_db.py [output path]

Tables (the columns DBManager's queries use):
  GameList(ListId, Name)
  Event(EventId, ListId, Name)
  MatchData(MatchId, EventId, RedName, BlackName, Date, Result, Data)
plus android_metadata(locale), which Android keeps in its databases.

Result is "1-0" (red won), "0-1" (black won) or "0.5-0.5" (draw), as MatchData.getResultState
reads it. Data is the move record that WatchGameLayout.setHistory and WatchGameFragment.setHistory
parse: one line per move pair, "N)<tab>x/y/x/y<tab><tab>x/y/x/y", where a move is from-x, from-y,
to-x, to-y, x = file counted from the left of the board as red sees it (0-8) and y = row counted
from black's back rank (0-9); the reader turns them into column 8 - x and row 9 - y.

The games are master games with their recorded results, taken as DhtmlXQ move lists (which use
the same x/y coordinates) from the wxf.ca master-games pages kept in the public repository
maksimKorzh/wukong-xiangqi (xqdb/games_html); two games of those pages whose records hold an
illegal move were left out. Every move is replayed here under the Xiangqi rules and the script stops if one
is illegal or a game's result contradicts a mate on the board.
"""
import os
import sqlite3
import sys

# Board as the app keeps it: board[row][col], red (1-7) on rows 0-4, black (8-14) on rows 5-9.
# 1/8 king, 2/9 advisor, 3/10 elephant, 4/11 chariot, 5/12 cannon, 6/13 horse, 7/14 pawn.
START = [[4, 6, 3, 2, 1, 2, 3, 6, 4], [0] * 9, [0, 5, 0, 0, 0, 0, 0, 5, 0],
         [7, 0, 7, 0, 7, 0, 7, 0, 7], [0] * 9, [0] * 9, [14, 0, 14, 0, 14, 0, 14, 0, 14],
         [0, 12, 0, 0, 0, 0, 0, 12, 0], [0] * 9, [11, 13, 10, 9, 8, 9, 10, 13, 11]]


def is_red(p):
    return 1 <= p <= 7


def kind(p):
    return p if p <= 7 else p - 7


def on_board(r, c):
    return 0 <= r < 10 and 0 <= c < 9


def in_palace(red, r, c):
    return 3 <= c <= 5 and (0 <= r <= 2 if red else 7 <= r <= 9)


def own_half(red, r):
    return r <= 4 if red else r >= 5


def targets(b, r, c):
    """Squares the piece on (r, c) attacks or may move to, ignoring checks."""
    p = b[r][c]
    red, k, out = is_red(p), kind(p), []

    def add(r2, c2):
        if on_board(r2, c2) and (b[r2][c2] == 0 or is_red(b[r2][c2]) != red):
            out.append((r2, c2))

    if k in (1, 2):
        steps = ((1, 0), (-1, 0), (0, 1), (0, -1)) if k == 1 else ((1, 1), (1, -1), (-1, 1), (-1, -1))
        for dr, dc in steps:
            if in_palace(red, r + dr, c + dc):
                add(r + dr, c + dc)
    elif k == 3:
        for dr, dc in ((2, 2), (2, -2), (-2, 2), (-2, -2)):
            if on_board(r + dr, c + dc) and own_half(red, r + dr) and b[r + dr // 2][c + dc // 2] == 0:
                add(r + dr, c + dc)
    elif k == 6:
        for dr, dc in ((2, 1), (2, -1), (-2, 1), (-2, -1), (1, 2), (-1, 2), (1, -2), (-1, -2)):
            leg_r, leg_c = (r + dr // 2, c) if abs(dr) == 2 else (r, c + dc // 2)
            if on_board(r + dr, c + dc) and b[leg_r][leg_c] == 0:
                add(r + dr, c + dc)
    elif k in (4, 5):
        for dr, dc in ((1, 0), (-1, 0), (0, 1), (0, -1)):
            r2, c2, screen = r + dr, c + dc, False
            while on_board(r2, c2):
                q = b[r2][c2]
                if q == 0:
                    if not screen:
                        out.append((r2, c2))
                elif k == 4 or screen:
                    if is_red(q) != red:
                        out.append((r2, c2))
                    break
                else:
                    screen = True
                r2, c2 = r2 + dr, c2 + dc
    elif k == 7:
        add(r + (1 if red else -1), c)
        if not own_half(red, r):
            add(r, c + 1)
            add(r, c - 1)
    return out


def in_check(b, red):
    kings = {b[r][c]: (r, c) for r in range(10) for c in range(9) if b[r][c] in (1, 8)}
    own, other = kings.get(1 if red else 8), kings.get(8 if red else 1)
    if own is None:
        return True
    if other and other[1] == own[1]:  # the two kings may not face each other on an open file
        lo, hi = sorted((own[0], other[0]))
        if all(b[x][own[1]] == 0 for x in range(lo + 1, hi)):
            return True
    return any(b[r][c] and is_red(b[r][c]) != red and own in targets(b, r, c)
               for r in range(10) for c in range(9))


def legal_moves(b, red):
    moves = []
    for r in range(10):
        for c in range(9):
            p = b[r][c]
            if p and is_red(p) == red:
                for r2, c2 in targets(b, r, c):
                    captured = b[r2][c2]
                    b[r2][c2], b[r][c] = p, 0
                    if not in_check(b, red):
                        moves.append((r, c, r2, c2))
                    b[r][c], b[r2][c2] = p, captured
    return moves


def to_record(name, movelist):
    """Replays a DhtmlXQ move list (4 digits a move) and returns the reader's record text and
    whether the side to move at the end has no legal move (mated or stalemated)."""
    b = [row[:] for row in START]
    red, tokens = True, []
    for i in range(0, len(movelist), 4):
        x1, y1, x2, y2 = (int(ch) for ch in movelist[i:i + 4])
        move = (9 - y1, 8 - x1, 9 - y2, 8 - x2)
        if move not in legal_moves(b, red):
            sys.exit("%s: illegal move %d (%s)" % (name, i // 4 + 1, movelist[i:i + 4]))
        b[move[2]][move[3]], b[move[0]][move[1]] = b[move[0]][move[1]], 0
        tokens.append("%d/%d/%d/%d" % (x1, y1, x2, y2))
        red = not red
    lines = []
    for n in range(0, len(tokens), 2):
        pair = tokens[n:n + 2]
        lines.append("%d)\t%s" % (n // 2 + 1, "\t\t".join(pair)))
    return "\n".join(lines), not legal_moves(b, red), red


# (game list, event, red, black, result as recorded: W red won, L black won, D draw, moves)
GAMES = [
    ("Chinese Championships", "Chinese National Champion 1956", "LIU DaHua", "LIU YiCi", "W",
     "77477062796710228979807026256364192720420908121646457276085830416665762679706270656400302907"
     "30365854268654148666594836261412666967556979485779751222262747434030222375452333304033352717"
     "35451615454717475547403064547062436315124735120235270304545383842524422463603031273562743523"
     "02225343745543335536574836442304445260613130334352646160303143532242495941320423314123444131"
     "535242434423"),
    ("Chinese Championships", "Chinese National Champion 1982", "GUO ChangShun", "ZANG RuYi", "W",
     "77477062796780708979636479731022262530411927728273638281170700100919816163536274191364655354"
     "60426748656627357486698761714777718177371202132370754827020627067535594810170614357514228667"
     "37476746545766675751676823438187434687894656757948597970594870794859797059481727070868694859"
     "272847482838081869594959383959588959181939381959"),
    ("Chinese Championships", "Chinese National Champion 1991", "LIU DaHua", "HUANG Yong", "L",
     "77477062796780702625636419271022171520426665646515656274091900101913707146457151454443441314"
     "23241424745524443041675551556567725225245525898812172746252967171017466517138858133359482925"
     "69874030585633382414383556533545444525454737454353543040142422012434012234444313545642645626"
     "60423727221044541031274713232636525154642343477751716454311254534333364642207767403053433335"
     "657341527352715167605041527130404353515260701231"),
    ("Chinese Championships", "Jiafun Cup National Champion 1994", "Lv Qin", "LIN HongMin", "W",
     "77477062796780708979102266652324190703041727221409081406272400030818033379731232242260426755"
     "50415563333418133414130314242212322203130627464527466987040545444344634462547376706039480506"
     "07282426132326234423222876724625234254421210405072426063424525334555335210152822475722421545"
     "5051454663235545"),
    ("Chinese Championships", "Jiafun Cup National Champion 1997", "LIU DianZhong", "LIU DaHua", "W",
     "77471022796772526665706217278070190700100919121626257074897974342723204247573433252416177971"
     "17671910221071116707290710312320304120003332111041301011304157373202111041301030404124343112"
     "00506364376752516564625030500200500012006463002167474140474351414341404186854220637321423444"
     "4223464523150725030473831527"),
    ("World Championships", "World Xiangqi Championships 1997", "DING Wa Chong", "SCHAEFER Nobert", "W",
     "69477252796770626665232417272042190710220919001067551216594816461910221055344656896980706966"
     "56540605434466367071262571312524422407155434363431341534520277676042676302053426054563536274"
     "65647486645486655333454626052402051350411321405033351031355550405444415244434224433330415535"
     "6553353153453323413231714050717545647565838427258485255552415554"),
    ("World Championships", "World Xiangqi Championships 1997", "YAN Andrew", "CHIU Yu Kuen", "L",
     "77477062796763648979807079731022262572827363828119070001172722416364013159483135646570754645"
     "75656665352567462535091912421914353646673666454420024454232465642425646366635464637347426042"
     "67468161465462541454616929476989495973795958797064634224472541335453332553433041434525174515"
     "89872747413263627078585978774787778715104041071917251938878959588986105025065053062753514140"
     "51504041505727356252030438178384172504052504865652514151042556574857848539488575253775655859"
     "65555949051549593516"),
    ("World Championships", "World Xiangqi Championships 1997", "KONG Vong", "TRUONG Wen", "W",
     "77477062796780708979102217377276666523246755767419272042373374772748001033631214060530414867"
     "77477970627069471419594883846353608253737062737282606564413064636241727343446353416273636283"
     "63731913535283715251715273533041050403040904131767751013557417140400221074622425262514345150"
     "41505350404175833431502041400001311120231031232242642524314383714331010011102423131122326482"
     "232282642221111221315231624360427152404143624151524412130001"),
    ("World Championships", "World Xiangqi Championships 1997", "LE Thien Vi", "BI BingJian", "W",
     "77471022796720428979726219277082170723240919120246453041454400302746020619160604444322434743"
     "24254625042416143033438333378380376779726266141024207242666949486939102039304241"),
    ("World Championships", "World Xiangqi Championships 1997", "Lv Qin", "TRENH A Sang", "W",
     "26252042774770627967636489797274192710222735121179782324172722342524422409191131666564653554"
     "34535433838419113132115153415152000247434133526274442747444769478083434483536265335278740212"
     "65611213444553636151636474645264515464725424135324345352677532025948404175547264543352323444"
     "60424454426033253262456564725450623246450222454422245055323365663336664641314454363446566042"
     "2546343355757260754533324543"),
    ("Canadian Championships", "Canadian National Champion 1998", "HO Shing Kin", "LU LiangCheng", "D",
     "66656364656460421747705177678070798772626454000109087075085875655857121719276267471767275727"
     "65558766555627675132694701718969564617184626664526161848715145533224536116565453102248785676"
     "78587656587824367871516167613657494857697170426061692042696356767080767080812324534322346365"
     "34466545707648494627455530410605764643534636594827358180351686853676495916285343283655537670"
     "80812425816170755356253561633655435375856303858959583545034389845859848959588984585984895958"
     "838443448985561640301636304036164030"),
    ("Canadian Championships", "Canadian National Champion 1998", "WONG Steve", "ZHANG RongQing", "W",
     "79676364262570621927102227353041694780815948815177877274172712153523151689795153797516262335"
     "2042091900101910221066656082656482646755434455745373877783842524268635561002564442247545"),
    ("Canadian Championships", "Canadian National Champion 1998", "ZHENG YiTing", "Ung Dau", "L",
     "77471022796770628979807026256364797362541927204273535466273572624737304129471213352300303948"
     "30365355626355536362535562635553637306057378050403040904707504053616172775720502131227294220"
     "02001210230416263717723229393238042378775356646500047776565110160406262717191617060066470020"
     "22301918476851582767"),
]

RESULTS = {"W": "1-0", "L": "0-1", "D": "0.5-0.5"}


def main():
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(
        os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "databases", "ChineseChessDB.db")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    if os.path.exists(out):
        os.remove(out)
    db = sqlite3.connect(out)
    db.executescript("""
        CREATE TABLE android_metadata (locale TEXT);
        INSERT INTO android_metadata VALUES ('en_US');
        CREATE TABLE GameList (ListId INTEGER PRIMARY KEY, Name TEXT NOT NULL);
        CREATE TABLE Event (EventId INTEGER PRIMARY KEY, ListId INTEGER NOT NULL REFERENCES GameList(ListId),
                            Name TEXT NOT NULL);
        CREATE INDEX Event_ListId ON Event(ListId);
        CREATE TABLE MatchData (MatchId INTEGER PRIMARY KEY, EventId INTEGER NOT NULL REFERENCES Event(EventId),
                                RedName TEXT NOT NULL, BlackName TEXT NOT NULL, Date TEXT NOT NULL,
                                Result TEXT NOT NULL, Data TEXT NOT NULL);
        CREATE INDEX MatchData_EventId ON MatchData(EventId);
    """)
    lists, events = {}, {}
    for list_name, event_name, red, black, result, moves in GAMES:
        name = "%s - %s (%s)" % (red, black, event_name)
        if len(moves) % 4:
            sys.exit("%s: move list length %d" % (name, len(moves)))
        record, no_move_left, red_to_move = to_record(name, moves)
        if no_move_left and result != ("L" if red_to_move else "W"):
            sys.exit("%s: result %s, but %s is mated on the board" % (name, result, "red" if red_to_move else "black"))
        if list_name not in lists:
            lists[list_name] = db.execute("INSERT INTO GameList (Name) VALUES (?)", (list_name,)).lastrowid
        if event_name not in events:
            events[event_name] = db.execute("INSERT INTO Event (ListId, Name) VALUES (?, ?)",
                                            (lists[list_name], event_name)).lastrowid
        db.execute("INSERT INTO MatchData (EventId, RedName, BlackName, Date, Result, Data) VALUES (?, ?, ?, ?, ?, ?)",
                   (events[event_name], red, black, event_name.rsplit(" ", 1)[1], RESULTS[result], record))
        print("%-60s %3d moves %s%s" % (name, len(moves) // 4, RESULTS[result], " (mate on board)" if no_move_left else ""))
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("wrote", os.path.normpath(out))


if __name__ == "__main__":
    main()
