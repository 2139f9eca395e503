/* libonline-core: holds no JNI functions yet; ChessCore loads it for its protocol natives. */
#include <jni.h>
