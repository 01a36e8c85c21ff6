[!INCLUDE "macros.m"!][!//
[!CODE!][!//
/* [!"ModuleName"!] channels */
[!VAR "n" = "string(count(Channels/*))"!][!//
#define DEMO_CHANNELS [!"$n"!]U
[!LOOP "Channels/*"!][!//
[!ASSERT "Id < 100", "channel ids must be below 100"!][!//
[!IF "Enabled = 'true'"!][!//
[!CALL "Def", "name" = "@name", "val" = "Id"!][!//
[!ELSE!][!//
/* [!"@name"!] disabled */
[!ENDIF!][!//
[!ENDLOOP!][!//
[!NOCODE!][!//
[!IF "not(Channels/*[Enabled = 'true'])"!][!ERROR "no channel enabled"!][!ENDIF!][!//
[!IF "count(Channels/*[Enabled = 'false']) > 0"!][!//
[!WARNING "?concat(count(Channels/*[Enabled = 'false']), ' channel(s) disabled')"!][!//
[!ENDIF!][!//
[!INFO "generating Demo_Cfg.h"!][!//
[!ENDNOCODE!][!//
[!ENDCODE!][!//
