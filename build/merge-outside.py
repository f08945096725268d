#!/usr/bin/env python3
# git merge driver for build/outside.txt (%O %A %B): a three-way merge of the two sides' sets of files: a file
# either side took into the build leaves the list, a file either side put on the list joins it.
import sys
base, ours, theirs = (set(open(f).read().split()) for f in sys.argv[1:4])
merged = (base & ours & theirs) | (ours - base) | (theirs - base)
open(sys.argv[2], 'w').write(''.join(f + '\n' for f in sorted(merged)))
