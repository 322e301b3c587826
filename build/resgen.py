#!/usr/bin/env python3
"""Writes the plainest working resources that the built code names and src/main/res lacks.

  python3 build/resgen.py [SOURCE_DIR]     (default: target/included-sources, what the build compiles)

- res/values/public.xml pins each name of the checked-in R classes (com/belterex/pic, com/syvolin/camera,
  com/priberex/common) to the id written there; each pinned or referenced name gets a definition.
- A layout gets the views that the classes using it look up or bind (findViewById, @BindView/@Bind,
  the _ViewBinding and $$ViewBinder classes), each with its own type, one a line in a vertical LinearLayout:
  a list, grid, pager or preview takes the height that is left, an image is a small square, a plain View a
  thin line, and a Button gets a word; a refresh layout holds the layout's list. The root fills its parent,
  but a row's wraps its content: one that an adapter is handed or inflates in getView, getHeaderView or
  its view holder's create, or a layout named ..._item_... that is no pager's page or panel's layout.
- Art is a solid placeholder: an 8x8 PNG in a colour taken from the name (the code's names and the layouts'
  @drawable ones); a name ending in _select or _selector (or with _selector_ in it) is a state list of two
  such PNGs, NAME_on (selected, pressed or checked: bright) and NAME_off (dim, same hue); strings read as
  their name.
Existing files and values are never changed: edit them by hand once written."""
import colorsys, glob, os, re, struct, sys, zlib, hashlib
from xml.sax.saxutils import escape

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
JAVA = os.path.join(ROOT, "src/main/java")
PINNED = ["com/belterex/pic/R.java", "com/syvolin/camera/R.java", "com/priberex/common/R.java"]
REF = re.compile(r"(?<![\w.])(?:[\w.]+\.)?R\.(\w+)\.(\w+)")
WIDGETS = {"View": "View", "ViewGroup": "FrameLayout", "SurfaceView": "SurfaceView", "TextureView": "TextureView",
           "ViewStub": "ViewStub", "WebView": "WebView"}
SUPPORT = {"RecyclerView": "android.support.v7.widget.RecyclerView", "ViewPager": "android.support.v4.view.ViewPager",
           "DrawerLayout": "android.support.v4.widget.DrawerLayout", "CardView": "android.support.v7.widget.CardView",
           "SwipeRefreshLayout": "android.support.v4.widget.SwipeRefreshLayout",
           "NestedScrollView": "android.support.v4.widget.NestedScrollView",
           "TabLayout": "android.support.design.widget.TabLayout",
           "CoordinatorLayout": "android.support.design.widget.CoordinatorLayout",
           "AppBarLayout": "android.support.design.widget.AppBarLayout",
           "Toolbar": "android.support.v7.widget.Toolbar"}
# A row layout: one handed to an adapter or inflated against the list, or one inflated where an adapter
# makes its rows; a pager makes its pages in instantiateItem, a panel names its layout in getLayoutId.
ROW_REF = re.compile(r"(?:Adapter|\bsuper)\(\s*(?:[\w.]+\.)?R\.layout\.(\w+)|"
                     r"\binflate\(\s*(?:[\w.]+\.)?R\.layout\.(\w+),\s*(?:parent|viewGroup|\w*Recycler)\b")
ROW_METHOD = re.compile(r"\b(getView|getHeaderView|create\w*Holder|instantiateItem)\([^;{]*\)\s*\{")
PANEL = re.compile(r"\b(?:getLayoutId|inflateLayout)\(\)\s*\{\s*return\s+(?:[\w.]+\.)?R\.layout\.(\w+);")


def colour(name, light=0.45, sat=0.6):
    h = int(hashlib.md5(name.encode()).hexdigest()[:6], 16)
    r, g, b = colorsys.hls_to_rgb((h % 360) / 360.0, light, sat)
    return "#%02X%02X%02X" % (int(r * 255), int(g * 255), int(b * 255))


def png(path, rgb):
    w = h = 8
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def rgb(hexcolour):
    return [int(hexcolour[i:i + 2], 16) for i in (1, 3, 5)]


SELECTOR = re.compile(r"_select(or)?(_|$)")


def state_list(d, n):
    """A name that calls for a selector: a bright placeholder when selected, pressed or checked, a dim one
    of the same hue otherwise."""
    png(os.path.join(d, n + "_on.png"), rgb(colour(n, 0.6, 0.9)))
    png(os.path.join(d, n + "_off.png"), rgb(colour(n, 0.3, 0.2)))
    write("drawable", n, '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n' + "".join(
        '    <item android:state_%s="true" android:drawable="@drawable/%s_on" />\n' % (s, n)
        for s in ("selected", "pressed", "checked")) + '    <item android:drawable="@drawable/%s_off" />\n</selector>' % n)


def existing():
    have = set()
    roots = [RES] + glob.glob(os.path.join(ROOT, "target/aar/*/res"))
    for res, d in [(r, d) for r in roots if os.path.isdir(r) for d in os.listdir(r)]:
        t = d.split("-")[0]
        for f in os.listdir(os.path.join(res, d)):
            if t != "values":
                have.add((t, f.split(".")[0]))
                continue
            text = open(os.path.join(res, d, f), encoding="utf-8").read()
            for tag, name in re.findall(r'<(\w+(?:-\w+)?)\s[^>]*?name="([^"]+)"', text):
                if tag == "public":
                    continue
                if tag == "item":
                    m = re.search(r'<item\s[^>]*name="%s"[^>]*type="(\w+)"' % re.escape(name), text) or \
                        re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"' % re.escape(name), text)
                    tag = m.group(1) if m else "item"
                tag = {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}.get(tag, tag)
                have.add((tag, name.replace(".", "_")))
    return have


def pinned():
    out = []
    for rel in PINNED:
        text = open(os.path.join(JAVA, rel), encoding="utf-8").read()
        for cls, body in re.findall(r"static final class (\w+) \{(.*?)\n\s*\}", text, re.S):
            for name, value in re.findall(r"int (\w+) = (\d+);", body):
                if cls != "styleable":
                    out.append((cls, name, int(value)))
    return out


def sources(top):
    for d, _, fs in os.walk(top):
        for f in fs:
            if f.endswith((".java", ".kt")):
                yield os.path.join(d, f)


def view_type(simple, text, pkg):
    simple = simple.split("<")[0]
    if "." in simple:
        return simple
    m = re.search(r"^import ([\w.]+\.%s);" % simple, text, re.M)
    if m:
        return m.group(1)
    if simple in SUPPORT:
        return SUPPORT[simple]
    if simple in WIDGETS:
        return WIDGETS[simple]
    if os.path.exists(os.path.join(JAVA, pkg.replace(".", "/"), simple + ".java")):
        return pkg + "." + simple
    return simple  # android.widget.* and android.view.* resolve by their simple names


def lookups(text):
    """(id, simple type) pairs that a class looks up or binds."""
    found = {}
    for typ, rid in re.findall(r"\((\w+(?:\.\w+)*)\)\s*(?:\w+\.)*findViewById\(\s*R\.id\.(\w+)", text):
        found.setdefault(rid, typ)
    for rid, typ in re.findall(r"R\.id\.(\w+),\s*\"[^\"]*\",\s*(\w+(?:\.\w+)*)\.class", text):
        found.setdefault(rid, typ)
    for rid, typ in re.findall(r"@(?:BindView|Bind|InjectView)\(\s*R\.id\.(\w+)\s*\)\s*(?:(?:public|protected|private)\s+)?(\w+(?:\.\w+)*)", text):
        found.setdefault(rid, typ)
    for rid, typ in re.findall(r"val (?:\w+)\s*(?::\s*(\w+))?\s*=?\s*(?:\w+\.)*findViewById(?:<(\w+)>)?\(R\.id\.(\w+)", text):
        pass
    for typ, rid in re.findall(r"findViewById<(\w+)>\(R\.id\.(\w+)", text):
        found.setdefault(rid, typ)
    for rid in re.findall(r"R\.id\.(\w+)", text):
        found.setdefault(rid, "View")
    return found


def main():
    top = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target/included-sources")
    os.makedirs(os.path.join(RES, "values"), exist_ok=True)
    have = existing()
    want = {}  # (type, name) -> None
    pins = pinned()
    for t, n, _ in pins:
        want[(t, n)] = None
    styleables = {}
    layouts = {}  # layout -> {id: type}
    rows, whole = set(), set()  # row layouts; pages and panels
    for path in sources(top):
        text = open(path, encoding="utf-8", errors="replace").read()
        text_nc = re.sub(r"//[^\n]*|/\*.*?\*/", "", text, flags=re.S)
        pkg = (re.search(r"^package ([\w.]+)", text, re.M) or [None, ""])[1]
        base = os.path.basename(path).split(".")[0]
        for full in REF.finditer(text_nc):
            if full.group(0).startswith("android.R."):
                continue
            t, n = full.group(1), full.group(2)
            if t == "styleable":
                continue
            want[(t, n)] = None
        binding = None
        for suffix in ("_ViewBinding.java", "$$ViewBinder.java"):
            p = os.path.join(os.path.dirname(path), base + suffix)
            if os.path.exists(p):
                binding = open(p, encoding="utf-8").read()
        ids = lookups(text_nc + (binding or ""))
        for lay in set(re.findall(r"R\.layout\.(\w+)", text_nc)):
            entry = layouts.setdefault(lay, {})
            for rid, typ in ids.items():
                entry.setdefault(rid, view_type(typ, text, pkg))
        rows.update(a or b for a, b in ROW_REF.findall(text_nc))
        whole.update(PANEL.findall(text_nc))
        for m in ROW_METHOD.finditer(text_nc):
            end, depth = m.end(), 1
            while depth and end < len(text_nc):  # the method's body
                depth += {"{": 1, "}": -1}.get(text_nc[end], 0)
                end += 1
            found = re.findall(r"R\.layout\.(\w+)", text_nc[m.end():end])
            (whole if m.group(1) == "instantiateItem" else rows).update(found)
        for m in re.finditer(r"R\.styleable\.(\w+)", text_nc):
            styleables.setdefault(m.group(1), None)
    for lay in glob.glob(os.path.join(RES, "layout", "*.xml")):
        for n in re.findall(r"@drawable/(\w+)", open(lay, encoding="utf-8").read()):
            want[("drawable", n)] = None
    for s in styleables:
        parent = next((p for p in styleables if s.startswith(p + "_") and p != s), None)
        if parent:
            want[("attr", s[len(parent) + 1:])] = None
    public = os.path.join(RES, "values/public.xml")
    if not os.path.exists(public):
        with open(public, "w") as f:
            f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Pins the names of the checked-in R classes "
                    "to the ids written there. -->\n<resources>\n")
            seen = set()
            for t, n, v in sorted(pins, key=lambda p: p[2]):
                if (t, n) not in seen:
                    seen.add((t, n))
                    f.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, v))
            f.write("</resources>\n")
    values = {}
    for (t, n) in sorted(want):
        if (t, n) in have or (t == "styleable"):
            continue
        if t in ("string", "color", "dimen", "id", "integer", "bool", "array", "attr", "style", "plurals", "fraction"):
            values.setdefault(t, []).append(n)
        elif t in ("drawable", "mipmap"):
            d = os.path.join(RES, t)
            os.makedirs(d, exist_ok=True)
            if t == "drawable" and SELECTOR.search(n):
                state_list(d, n)
            else:
                png(os.path.join(d, n + ".png"), rgb(colour(n)))
        elif t == "layout":
            words = []
            row = n in rows or ("item" in n.split("_") and n not in whole)
            write_layout(n, layouts.get(n, {}), words, row)
            strings = values.setdefault("string", [])
            strings.extend(w for w in words if ("string", w) not in have and w not in strings)
        elif t in ("anim", "animator"):
            write(t, n, '<alpha xmlns:android="http://schemas.android.com/apk/res/android" '
                        'android:duration="300" android:fromAlpha="0" android:toAlpha="1" />')
        elif t == "menu":
            write(t, n, '<menu xmlns:android="http://schemas.android.com/apk/res/android" />')
        elif t == "xml":
            write(t, n, '<PreferenceScreen xmlns:android="http://schemas.android.com/apk/res/android" />')
        elif t == "raw":
            d = os.path.join(RES, "raw")
            os.makedirs(d, exist_ok=True)
            open(os.path.join(d, n), "wb").close()
        else:
            print("resgen: no rule for", t, n)
    for t, names in values.items():
        path = os.path.join(RES, "values", "gen_%ss.xml" % t)
        body = open(path, encoding="utf-8").read().rsplit("</resources>", 1)[0] if os.path.exists(path) else \
            '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
        for n in names:
            body += "    " + value_line(t, n) + "\n"
        open(path, "w", encoding="utf-8").write(body + "</resources>\n")
    for s in sorted(styleables):
        if ("styleable", s) in have or any(s.startswith(p + "_") for p in styleables if p != s):
            continue
        attrs = sorted(x[len(s) + 1:] for x in styleables if x.startswith(s + "_"))
        path = os.path.join(RES, "values", "gen_styleables.xml")
        body = open(path, encoding="utf-8").read().rsplit("</resources>", 1)[0] if os.path.exists(path) else \
            '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
        body += '    <declare-styleable name="%s">%s</declare-styleable>\n' % (
            s, "".join('<attr name="%s" />' % a for a in attrs))
        open(path, "w", encoding="utf-8").write(body + "</resources>\n")


def value_line(t, n):
    if t == "string":
        words = re.sub(r"([a-z])([A-Z])", r"\1 \2", n[len("word_"):]) if n.startswith("word_") else n
        return '<string name="%s">%s</string>' % (n, escape(words.replace("_", " ").strip().capitalize()).replace("'", "\\'"))
    if t == "color":
        return '<color name="%s">%s</color>' % (n, colour(n))
    if t == "dimen":
        return '<dimen name="%s">16dp</dimen>' % n
    if t == "id":
        return '<item type="id" name="%s" />' % n
    if t == "integer":
        return '<integer name="%s">1</integer>' % n
    if t == "bool":
        return '<bool name="%s">false</bool>' % n
    if t == "array":
        return '<array name="%s"><item>%s</item></array>' % (n, n)
    if t == "attr":
        return '<attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction" />' % n
    if t == "style":
        return '<style name="%s" />' % n
    if t == "plurals":
        return '<plurals name="%s"><item quantity="other">%s</item></plurals>' % (n, n)
    return '<item type="%s" name="%s">0</item>' % (t, n)


def write(t, n, body):
    d = os.path.join(RES, t)
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, n + ".xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + body + "\n")


FILL = ("ListView", "GridView", "RecyclerView", "ViewPager", "WebView", "SurfaceView", "TextureView", "VideoView",
        "ScrollView", "RefreshLayout")


def view_size(typ, rid, words):
    """A list, grid, pager or preview takes the height that is left; images are small squares; a plain
    View is a thin line; a button gets a word (a string named word_ID)."""
    simple = typ.split(".")[-1]
    if simple.endswith(FILL) and not simple.startswith("Horizontal"):
        return 'android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1"'
    if simple.endswith(("ImageView", "ImageButton")):
        side = "48dp" if simple.endswith("Button") else "40dp"
        return 'android:layout_width="%s" android:layout_height="%s" android:scaleType="fitCenter"' % (side, side)
    if simple == "View":
        return 'android:layout_width="match_parent" android:layout_height="1dp"'
    size = 'android:layout_width="match_parent" android:layout_height="wrap_content"'
    if simple == "Button":
        words.append("word_" + rid)
        size += ' android:text="@string/word_%s"' % rid
    return size


def write_layout(n, views, words, row=False):
    lines = ['<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"',
             '    android:layout_width="match_parent"',
             '    android:layout_height="%s"' % ("wrap_content" if row else "match_parent"),
             '    android:orientation="vertical">']
    refresh = next((v for v in views.items() if v[1].endswith("RefreshLayout")), None)
    inner = next((v for v in views.items() if v[1].split(".")[-1].endswith(("ListView", "GridView", "RecyclerView"))), None)
    for rid, typ in views.items():
        if refresh and inner and (rid, typ) == inner:
            continue
        if refresh and inner and (rid, typ) == refresh:  # a refresh layout holds the list it pulls
            lines.append('    <%s android:id="@+id/%s" %s>' % (typ, rid, view_size(typ, rid, words)))
            lines.append('        <%s android:id="@+id/%s" android:layout_width="match_parent" android:layout_height="match_parent" />' % (inner[1], inner[0]))
            lines.append('    </%s>' % typ)
            continue
        lines.append('    <%s android:id="@+id/%s" %s />' % (typ, rid, view_size(typ, rid, words)))
    lines.append("</LinearLayout>")
    write("layout", n, "\n".join(lines))


if __name__ == "__main__":
    main()
