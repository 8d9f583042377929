#!/bin/sh
# Stand-in for an installed game that the lobby launches: it records, in its working folder, the
# arguments it was given and the files the lobby left there, then exits.
{
  echo "arguments: $*"
  for f in *; do
    [ "$f" = launched.txt ] && continue
    [ -f "$f" ] && { echo "--- $f"; cat "$f"; }
  done
} > launched.txt
