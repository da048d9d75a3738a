#!/usr/bin/env bash
# Stand-in data, not the project's own: makes the videos the HTTP replacement serves for the video
# player (host videos.example) with Debian's ffmpeg. Usage: make-videos.sh [HOSTS-ROOT]
# (default: the hosts folder beside this script). Writes, for NAME demo and long, under
# <root>/videos.example/uploadphoto/video/:
#   preview/NAME.flv  - the preview: MP4 (H.264, no audio) under the name the player asks for
#   encode/NAME.myou  - the full video: the same MP4 with its 16th byte (index 15) bit-inverted
#   encode/NAME.index - 12-byte big-endian records (long byte offset, int ms), one per 3 s segment
# demo: 10 s of noisy 640x360 video, about 3 MB, so the player's 1 MiB start threshold is passed;
# long: 40 s of noisy 320x180 video, about 10 MB.
set -euo pipefail
root="${1:-$(dirname "$0")/hosts}"
dir="$root/videos.example/uploadphoto/video"
make_video() {
    local name=$1 seconds=$2 size=$3 preset=$4
    if [ -f "$dir/encode/$name.index" ]; then
        return 0
    fi
    mkdir -p "$dir/preview" "$dir/encode"
    tmp="$dir/encode/$name.mp4.tmp"
    ffmpeg -nostdin -loglevel error -y -f lavfi -i testsrc=size=$size:rate=25 -t $seconds -vf noise=alls=30:allf=t \
        -c:v libx264 -preset $preset -b:v 2M -pix_fmt yuv420p -an -movflags +faststart -f mp4 "$tmp"
    cp "$tmp" "$dir/preview/$name.flv"
    perl -e '
        my ($in, $myou, $index, $seconds) = @ARGV;
        open(my $f, "<:raw", $in) or die "$in: $!";
        local $/; my $data = <$f>; close $f;
        my $size = length $data;
        substr($data, 15, 1) = chr(~ord(substr($data, 15, 1)) & 0xFF);
        open(my $o, ">:raw", $myou) or die "$myou: $!"; print $o $data; close $o;
        open(my $x, ">:raw", $index) or die "$index: $!";
        for (my $t = 0; $t < $seconds; $t += 3) {
            print $x pack("Q>l>", int($size * $t / $seconds), $t * 1000);
        }
        close $x;
    ' "$tmp" "$dir/encode/$name.myou" "$dir/encode/$name.index" $seconds
    rm -f "$tmp"
}
make_video demo 10 640x360 medium
make_video long 40 320x180 ultrafast
