# Run by Maven before compiling: unpacks the AARs in target/aars, puts their classes in
# target/classes, and has Debian's aapt make R.java (target/r) and the resource apk that
# Robolectric reads (target/res.apk).
set -e
cd target
rm -rf aar r
mkdir -p aar classes r
res=()
packages=
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d classes
    done
    packages=$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    if [ -d "$d/res" ]; then
        # aapt v1 reads no <id name="x"/> in values.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk --extra-packages "${packages#:}"
