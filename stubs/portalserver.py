# Stand-in for the video portals, the update server and the probe page that FT4u Videoloader
# talks to; it serves a folder of video files. Not part of the program.
#
# Usage: python3 stubs/portalserver.py VIDEOFOLDER [PORT]     (PORT defaults to 80)
# Answers as an HTTP proxy ("GET http://host/path") and as an origin server ("GET /path" + Host).
import html, os, re, shutil, subprocess, sys, threading, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORTALS = {"www.youtube.example", "vids.myspace.example", "www.myvideo.example",
           "video.google.example", "www.dailymotion.example"}
UPDATE_HOST = "update.videoloader.example"
PROBE_HOST = "www.probe-site.example"
MIME = {".mp4": "video/mp4", ".flv": "video/x-flv", ".avi": "video/x-msvideo",
        ".mpeg": "video/mpeg", ".mpg": "video/mpeg", ".wmv": "video/x-ms-wmv",
        ".mov": "video/quicktime", ".mkv": "video/x-matroska", ".webm": "video/webm",
        ".3gp": "video/3gpp"}
PER_PAGE = 5

folder = "."
views = {}    # file name -> how often /videos/ served it since start
thumbs = {}   # video id -> JPEG bytes
lock = threading.Lock()


def video_files():
    return sorted(n for n in os.listdir(folder)
                  if os.path.splitext(n)[1].lower() in MIME and os.path.isfile(os.path.join(folder, n)))


def video_id(name):
    return re.sub(r"[^A-Za-z0-9_-]", "_", name)


def find_video(vid):
    return next((n for n in video_files() if video_id(n) == vid), None)


def normalise(name):
    name = name.lower()
    for umlaut, plain in (("ä", "ae"), ("ö", "oe"), ("ü", "ue"), ("ß", "ss")):
        name = name.replace(umlaut, plain)
    return name


def duration(name):
    """Length in seconds according to ffprobe, 0 when it cannot tell."""
    try:
        out = subprocess.run(["ffprobe", "-v", "error", "-show_entries", "format=duration",
                              "-of", "default=nw=1:nk=1", os.path.join(folder, name)],
                             capture_output=True, text=True, timeout=30).stdout
        return float(out.strip())
    except (ValueError, OSError, subprocess.SubprocessError):
        return 0.0


def prop_escape(value):
    """Escape a value for java.util.Properties.load (ISO-8859-1 stream)."""
    out, leading = [], True
    for ch in value:
        leading = leading and ch == " "
        if ch in "\\=:#!" or leading:
            out.append("\\" + ch)
        elif ord(ch) < 0x20 or ord(ch) > 0xFF:
            units = ch.encode("utf-16-be")
            out += ["\\u%02X%02X" % (units[i], units[i + 1]) for i in range(0, len(units), 2)]
        else:
            out.append(ch)
    return "".join(out)


def thumbnail(name):
    """JPEG of the frame at 1 s (0 s for very short videos), 160 pixels wide; None if ffmpeg fails."""
    vid = video_id(name)
    if vid not in thumbs:
        at = "1" if duration(name) >= 2 else "0"
        proc = subprocess.run(["ffmpeg", "-v", "error", "-ss", at, "-i", os.path.join(folder, name),
                               "-frames:v", "1", "-vf", "scale=160:-2", "-f", "image2",
                               "-c:v", "mjpeg", "pipe:1"], capture_output=True, timeout=60)
        if proc.returncode != 0 or not proc.stdout:
            return None
        thumbs[vid] = proc.stdout
    return thumbs[vid]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        target = urllib.parse.urlsplit(self.path)
        netloc = target.netloc if target.scheme else self.headers.get("Host", "")
        host = urllib.parse.urlsplit("//" + netloc).hostname or ""
        query = urllib.parse.parse_qs(target.query)
        if host in PORTALS:
            self.portal(netloc.lower(), target.path, query)
        elif host == UPDATE_HOST:
            name = urllib.parse.unquote(target.path[1:])
            if name in ("", ".", "..") or "/" in name or "\\" in name \
                    or not os.path.isfile(os.path.join(folder, name)):
                return self.answer(404)
            self.send_file(name, "text/plain" if name.lower().endswith(".txt") else "application/octet-stream")
        elif host == PROBE_HOST:
            self.answer(200, "text/html", b"<html><body>probe-site.example</body></html>")
        else:
            self.answer(404)

    def portal(self, netloc, path, query):
        name = find_video(query.get("v", [""])[0])
        if path == "/suche":
            words = normalise(query.get("q", [""])[0]).split()
            try:
                page = max(1, int(query.get("seite", ["1"])[0]))
            except ValueError:
                page = 1
            matches = [n for n in video_files() if all(w in normalise(n) for w in words)]
            hits = matches[(page - 1) * PER_PAGE:page * PER_PAGE]
            lines = ["anzahl=%d" % len(hits)]
            for i, hit in enumerate(hits, 1):
                with lock:
                    seen = views.get(hit, 0)
                lines += ["id.%d=%s" % (i, video_id(hit)),
                          "titel.%d=%s" % (i, prop_escape(os.path.splitext(hit)[0])),
                          "laenge.%d=%d:%02d" % ((i,) + divmod(int(duration(hit)), 60)),
                          "aufrufe.%d=%d" % (i, seen),
                          "bewertung.%d=0" % i]
            body = ("\n".join(lines) + "\n").encode("iso-8859-1")
            self.answer(200, "text/plain; charset=ISO-8859-1", body)
        elif path == "/video" and name:
            title = html.escape(os.path.splitext(name)[0])
            length = "%d:%02d" % divmod(int(duration(name)), 60)
            src = "http://%s/videos/%s" % (netloc, urllib.parse.quote(name))
            page = ("<html><head><title>%s</title></head><body>\n<h1>%s</h1>\n<p>L&auml;nge: %s</p>\n"
                    '<embed src="%s" type="%s">\n</body></html>\n'
                    % (title, title, length, html.escape(src), MIME[os.path.splitext(name)[1].lower()]))
            self.answer(200, "text/html; charset=UTF-8", page.encode("utf-8"))
        elif path.startswith("/videos/") and urllib.parse.unquote(path[8:]) in video_files():
            name = urllib.parse.unquote(path[8:])
            with lock:
                views[name] = views.get(name, 0) + 1
            self.send_file(name, MIME[os.path.splitext(name)[1].lower()])
        elif path == "/bild" and name and thumbnail(name):
            self.answer(200, "image/jpeg", thumbnail(name))
        else:
            self.answer(404)

    def head(self, status, ctype, length):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(length))
        self.send_header("Connection", "close")
        self.end_headers()

    def answer(self, status, ctype="text/plain", body=b""):
        self.head(status, ctype, len(body))
        self.wfile.write(body)

    def send_file(self, name, ctype):
        with open(os.path.join(folder, name), "rb") as f:
            self.head(200, ctype, os.fstat(f.fileno()).st_size)
            shutil.copyfileobj(f, self.wfile, 64 * 1024)


class Server(ThreadingHTTPServer):
    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], ConnectionError):  # client gave up mid-way: ignore
            super().handle_error(request, client_address)


if __name__ == "__main__":
    if len(sys.argv) not in (2, 3) or not os.path.isdir(sys.argv[1]):
        sys.exit("usage: python3 portalserver.py VIDEOFOLDER [PORT]")
    folder = sys.argv[1]
    port = int(sys.argv[2]) if len(sys.argv) == 3 else 80
    print("serving %s on 127.0.0.1:%d" % (folder, port), file=sys.stderr)
    Server(("127.0.0.1", port), Handler).serve_forever()
