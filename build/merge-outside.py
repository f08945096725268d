#!/usr/bin/env python3
# git merge driver for build/outside.txt: a file stays outside only where both sides keep it outside.
import sys
base, ours, theirs = sys.argv[1:4]
a = set(open(ours).read().split()); b = set(open(theirs).read().split())
open(ours, 'w').write(''.join(f + '\n' for f in sorted(a & b)))
