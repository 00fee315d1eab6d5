#!/bin/sh
# Builds the screen-capture stand-in (screenshot.c) as lib.so into the folder given as argument,
# e.g. stubs/native/build.sh target/native ; run with -Djava.library.path=target/native.
# Needs gcc, a JDK (JAVA_HOME or javac on PATH) and the X11/XFixes headers (libx11-dev, libxfixes-dev).
set -e
out=${1:?usage: build.sh <output folder>}
here=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -o "$out/lib.so" \
	-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	"$here/screenshot.c" -lXfixes -lX11
