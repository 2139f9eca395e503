/* libcoup-core: JNI functions for the natives that load it come with their own issues. */
#include <jni.h>
