#!/bin/sh
# Stand-in for the server's war_setup.sh (WAR rebuild script of the server installation).
# It only marks this folder as a server installation for DMC UI and prints the line
# DMC UI looks for; it builds nothing.
echo "Launching warutil (stand-in, nothing is built)"
echo "War files have been successfully created"
exit 0
