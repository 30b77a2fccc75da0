#!/bin/sh
# Builds the JNI glue of the calculator stand-in (see README): build.sh OUTDIR JAVA_HOME
set -e
mkdir -p "$1"
DIR=$(dirname "$0")
CFLAGS="-O2 -Wall -shared -fPIC -I$2/include -I$2/include/linux"
gcc $CFLAGS -o "$1/libTIEmulator.so" "$DIR/TIEmulator.c"
gcc $CFLAGS -DLIB_30X34 -o "$1/libTI30X34MVEmulator.so" "$DIR/multiview.c"
gcc $CFLAGS -DLIB_30XPRO -o "$1/libTI30XProMVEmulator.so" "$DIR/multiview.c"
gcc $CFLAGS -DLIB_COLLEGE -o "$1/libTICollegeEmulator.so" "$DIR/multiview.c"
