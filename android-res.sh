#!/bin/bash
# Called by pom.xml before compiling. Unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class paths and links the app's resources with theirs through Debian's aapt
# against the framework resources given as $1: R classes in target/generated-sources/r, the
# linked resources in target/resources.ap_ for Robolectric.
set -e
T=target
res=()
pkgs=()
for kind in main test; do
    out=$T/classes
    [ $kind = test ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/aars/$kind/*.aar; do
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
        done
        if [ $kind = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            # aapt v1 does not know <id name="x"/> in values files.
            grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
            res+=(-S "$dir/res")
            pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
        fi
    done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$1" -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
