#!/bin/bash
# Unpacks the AAR dependencies and runs Debian's aapt over the app's and their resources:
# classes into target/classes (test-only AARs into target/test-classes), R classes into
# target/generated-sources/r and the resource package into target/resources.ap_.
set -e
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
for f in $T/aars/*.aar; do
  name=$(basename "$f" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
  fi
  case "$name" in
    monitor-*|espresso-idling-resource-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
done
# Dependents come before their dependencies, so a library's own values win over the ones
# it builds on.
ORDER="material appcompat-1 appcompat-resources fragment activity recyclerview coordinatorlayout drawerlayout swiperefreshlayout viewpager transition cardview core-1 customview vectordrawable-animated vectordrawable"
RES=(-S src/main/res)
PKGS=()
seen=" "
add() {
  local dir=$1
  case "$seen" in *" $dir "*) return ;; esac
  seen="$seen$dir "
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
  fi
}
for prefix in $ORDER; do
  for dir in $T/aar/$prefix*; do [ -d "$dir" ] && add "$dir"; done
done
for dir in $T/aar/*; do add "$dir"; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  "${RES[@]}" -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_
