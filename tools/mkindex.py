# Builds the search index from src/main/resources/winelist.txt (run from the repo root).
# /index: 4-byte LE length, then 3-byte LE records: per word its line count, then the line offsets.
# /wxN: words of length N sorted by bytes, each followed by its 4-byte LE record number in /index.
import re, struct
D = "src/main/resources/"
data = open(D + "winelist.txt", "rb").read()
assert b"\r" not in data and max(data) < 128 and data.endswith(b"\n")
words, off = {}, 0
for line in data.split(b"\n")[:-1]:
    assert line, "empty line at %d" % off
    for w in re.findall(rb"[A-Za-z0-9]+", line):
        w = w.lower()
        if 3 <= len(w) <= 18 and off not in words.setdefault(w, []):
            words[w].append(off)
    off += len(line) + 1
recs, pos = [], {}
for w in sorted(words):
    pos[w] = len(recs)
    recs += [len(words[w])] + words[w]
blob = b"".join(struct.pack("<I", r)[:3] for r in recs)
open(D + "index", "wb").write(struct.pack("<I", len(blob)) + blob)
sizes = [len(blob) + 4]
for n in range(3, 19):
    t = b"".join(w + struct.pack("<I", pos[w]) for w in sorted(words) if len(w) == n)
    assert t, "no word of length %d" % n
    open(D + "wx%d" % n, "wb").write(t)
    sizes.append(len(t))
assert max(sizes) < 65000
print("%d words, largest file %d bytes" % (len(words), max(sizes)))
