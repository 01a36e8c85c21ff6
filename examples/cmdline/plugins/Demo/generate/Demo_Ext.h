[!SKIPFILE "not(Channels/*[Id >= 16])"!][!//
[!INCLUDE "macros.m"!][!//
[!CODE!][!//
/* extended channel ids (16 and above) */
[!LOOP "Channels/*[Id >= 16]"!][!//
[!CALL "Def", "name" = "concat('EXT_', @name)", "val" = "Id"!][!//
[!ENDLOOP!][!//
[!ENDCODE!][!//
