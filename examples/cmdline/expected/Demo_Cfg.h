/* Demo channels */
#define DEMO_CHANNELS 2U
#define DEMO_ChA 1U
/* ChB disabled */
