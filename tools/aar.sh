#!/bin/bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# copied every resolved AAR to target/aar (main) and target/aar-test (test only).
#  1. unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes (main) or
#     target/aar-test/classes (test), so javac and surefire see them;
#  2. compiles the app's res plus every AAR's res with Debian's aapt v1 into target/resources.ap_,
#     generating R.java for the app package;
#     every AAR with a non-empty R.txt gets a small R whose fields are the app's R fields;
#  3. writes Robolectric's test_config.properties (binary resources mode).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
APP_PKG=app.renvofen.visiterbook
FW=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
rm -rf "$T/aarx" "$T/generated-sources/r" "$T/aar-test/classes"
mkdir -p "$T/aarx" "$T/classes/com/android/tools" "$T/generated-sources/r" "$T/aar-test/classes"

unpack() { # $1=aar  $2=where classes go
  local d="$T/aarx/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  # aapt v1 dialect fixes (lossless): <id name=x/> -> <item type="id" name=x/>;
  # drop format= on android: attrs inside declare-styleable (aapt v1 reads it as a redefinition);
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"/>#<attr name="\1"/>#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"/>#<attr name="\1"/>#g' {} +
    # aapt v1 rejects forward references to ids declared later in the same file: make them @+id
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]   # 11: nothing under META-INF
  done
  echo "$d"
}

# A library's R: only the symbols of its R.txt, each = the app's R field (so the ids are identical).
lib_r() { # $1=package  $2=R.txt
  local f="$T/generated-sources/r/${1//.//}/R.java"
  [ -f "$f" ] && return 0          # two AARs with the same package: first one wins
  mkdir -p "$(dirname "$f")"
  # keep only symbols the merged table has (an AAR's R.txt may list stale symbols of older deps)
  awk 'NR == FNR { have[$2 " " $3] = 1; next } have[$2 " " $3]' "$T/R.txt" "$2" |
  sort -s -k2,2 | awk -v pkg="$1" -v app="$APP_PKG" '
    BEGIN { print "package " pkg ";"; print "public final class R {"; t = "" }
    $2 != t { if (t != "") print "  }"; t = $2; print "  public static final class " t " {" }
    { print "    public static final " $1 " " $3 " = " app ".R." t "." $3 ";" }
    END { if (t != "") print "  }"; print "}" }' > "$f"
}

FW_I=(-I "$FW")

res=() libs=()
for a in "$T"/aar/*.aar; do
  d=$(unpack "$a" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then libs+=("$d"); fi
done
for a in "$T"/aar-test/*.aar; do unpack "$a" "$T/aar-test/classes" >/dev/null; done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${FW_I[@]}" \
  -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/resources.ap_" 2>&1 |
  { grep -v '^ResourceType W' || true; }
for d in "${libs[@]}"; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = "$APP_PKG" ] || lib_r "$p" "$d/R.txt"
done

# The first commit's own src/main/java/androidx/core/R.java stays out of the compile (pom excludes), and
# that exclude pattern hits the generated androidx/core/R.java too: compile the generated one here.
javac -nowarn -d "$T/classes" "$T/generated-sources/r/androidx/core/R.java" "$T/generated-sources/r/${APP_PKG//.//}/R.java"

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$APP_PKG" \
  > "$T/classes/com/android/tools/test_config.properties"
echo "aar.sh: $(ls "$T"/aar/*.aar | wc -l) AARs, $(( ${#res[@]} / 2 )) res dirs, $(find "$T/generated-sources/r" -name R.java | wc -l) R classes"
