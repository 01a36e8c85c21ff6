[!MACRO "Def", "name", "val" = "'0'"!][!//
#define DEMO_[!"$name"!] [!"$val"!]U
[!ENDMACRO!][!//
