#!/bin/bash
# Maven runs this at generate-sources: it unpacks each AAR that copy-dependencies put in
# target/aar, puts its classes in target/classes, and links the app's resources with the
# AARs' by Debian's aapt into target/app.apk, writing the R class of the app and of each AAR.
set -e
cd target
res= pkgs=
for aar in aar/*.aar; do
    dir=$PWD/${aar%.aar}
    mkdir -p $dir classes
    (cd $dir && jar xf ../${aar#aar/} && cd ../../classes && jar xf $dir/classes.jar)
    if [ -d $dir/res ]; then
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
    fi
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
javac -nowarn -d classes $(find r -name R.java)
