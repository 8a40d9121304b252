#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml: every resource that res/ holds gets the id
that the committed R.java gives it, so aapt compiles with exactly R.java's values.
Run it after adding or removing a resource: python3 tools/public.py"""
import os, re, sys
import xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'res')
rjava = open(os.path.join(top, 'src/main/java/com/lorreria/boli/R.java'), encoding='utf-8').read()

ids = {}
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    if m.group(1) == 'styleable':
        continue
    for f in re.finditer(r'public static final int (\w+)=(0x[0-9a-f]+);', m.group(2)):
        ids[(m.group(1), f.group(1))] = f.group(2)

found, idnames = set(), set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, name)
        if kind == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            for el in ET.parse(path).getroot().iter():
                n = el.get('name')
                if n is None:
                    continue
                tag = el.tag
                if tag == 'item' and el.get('type'):
                    tag = el.get('type')
                if tag in ('string-array', 'integer-array'):
                    tag = 'array'
                if tag == 'declare-styleable' or tag == 'item':
                    continue
                found.add((tag, n.replace('.', '_')))
        else:
            found.add((kind, name.split('.')[0]))
            if name.endswith('.xml'):
                text = open(path, encoding='utf-8').read()
                idnames.update(re.findall(r'@\+id/(\w+)', text))

missing = [k for k in found if k not in ids]
if missing:
    sys.exit('not in R.java: ' + ', '.join('%s/%s' % k for k in sorted(missing)))
for n in idnames:
    if ('id', n) not in ids:
        sys.exit('id not in R.java: ' + n)
    found.add(('id', n))

with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public.py from R.java -->\n<resources>\n')
    for k in sorted(found, key=lambda k: ids[k]):
        out.write('    <public type="%s" name="%s" id="%s" />\n' % (k[0], k[1], ids[k]))
    out.write('</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public.py -->\n<resources>\n')
    for n in sorted(idnames):
        out.write('    <item type="id" name="%s" />\n' % n)
    out.write('</resources>\n')
