#!/bin/bash
# Builds the JNI libraries for this machine: "image" (src/main/jni) and the "escpr" printer
# stand-in (stubs/escpr).
# usage: jni.sh <project dir> <java home> <output dir>
set -e
project=$1; jdk=$2; out=$3
mkdir -p "$out"
flags=(-shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux")
gcc "${flags[@]}" -o "$out/libimage.so" "$project"/src/main/jni/*.c -ljpeg
gcc "${flags[@]}" -o "$out/libescpr.so" "$project"/stubs/escpr/*.c
