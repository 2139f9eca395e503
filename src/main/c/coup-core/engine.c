/* The rules, search and JNI helpers of chess-core, built into libcoup-core with the face-down
 * rule: revealed advisors and elephants are no longer held to the palace and their own half. */
#define XQ_COUP 1
#include "../chess-core/xiangqi.c"
#include "../chess-core/xq_jni.c"
