#!/bin/sh
# Builds libxsb.so, the stand-in for XSB's Java interface library, over
# SWI-Prolog (Debian package swi-prolog-core). Usage: stubs/xsb/build.sh
set -e
cd "$(dirname "$0")"
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
SWI_HOME=$(swipl --dump-runtime-variables | sed -n 's/^PLBASE="\(.*\)";$/\1/p')
SWI_LIB=$(dirname "$(swipl --dump-runtime-variables | sed -n 's/^PLLIBSWIPL="\(.*\)";$/\1/p')")
gcc -shared -fPIC -O2 -o libxsb.so xsb.c \
  -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -I"$SWI_HOME/include" \
  -L"$SWI_LIB" -lswipl -Wl,-rpath,"$SWI_LIB"
