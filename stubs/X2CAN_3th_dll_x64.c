/*
 * Plain stand-in for the adapter's native library X2CAN_3th_dll_x64, which can't be had here.
 * The build compiles it into target/libX2CAN_3th_dll_x64.so. It holds only the functions that
 * usb2canTriple calls. Sent frames are written to standard error, one a line; received frames
 * are read from the text file named by the environment variable X2CAN_RX, as it grows.
 * A line is: PORT ID EXT RTR FD DATA..., the id in decimal, the data bytes in hex.
 */
#define _POSIX_C_SOURCE 199309L
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef struct {
    int comPort;
    int bitrate[3];
} adapter;

typedef struct {
    int id, ext, rtr, fd, port, len;
    unsigned char data[64];
} message;

static adapter *selected;
static int timeStampMode, bufferMode, isOpen;
static FILE *rx;
static char line[1024];
static size_t fill;
static message pending;
static int hasPending;

adapter *USB2CAN_TRIPLE_PrepareAdapter(int port)
{
    adapter *a = calloc(1, sizeof *a);
    a->comPort = port;
    return a;
}

void USB2CAN_TRIPLE_PrepareAdapterSpeedC1(adapter *a, int bitrate, int sampleThreeTimes) { a->bitrate[0] = bitrate; }
void USB2CAN_TRIPLE_PrepareAdapterSpeedC2(adapter *a, int bitrate, int sampleThreeTimes) { a->bitrate[1] = bitrate; }
void USB2CAN_TRIPLE_PrepareAdapterSpeedC3(adapter *a, int bitrate, int term120, int sampleThreeTimes, int res) { a->bitrate[2] = bitrate; }
void USB2CAN_TRIPLE_SelectActualAdapter(adapter *a) { selected = a; }
void USB2CAN_TRIPLE_SetTimeStampMode(int enable) { timeStampMode = enable; }
void USB2CAN_TRIPLE_SetBufferMode(int mode) { bufferMode = mode; }

int USB2CAN_TRIPLE_OpenSimple(int bitrate)
{
    if (!selected) return 0;
    const char *name = getenv("X2CAN_RX");
    rx = name ? fopen(name, "r") : NULL;
    isOpen = 1;
    return 1;
}

int USB2CAN_TRIPLE_Close(void)
{
    if (rx) fclose(rx);
    rx = NULL;
    isOpen = 0;
    return 1;
}

int USB2CAN_TRIPLE_SendCANMessageP(message *m)
{
    if (!isOpen) return 0;
    fprintf(stderr, "%d %d %d %d %d", m->port, m->id, m->ext, m->rtr, m->fd);
    for (int i = 0; i < m->len; i++) fprintf(stderr, " %02X", m->data[i]);
    fprintf(stderr, "\n");
    return 1;
}

static int parse(const char *s, message *m)
{
    int n, len = 0;
    unsigned int b;
    if (sscanf(s, "%d %d %d %d %d%n", &m->port, &m->id, &m->ext, &m->rtr, &m->fd, &n) < 5) return 0;
    for (s += n; len < 64 && sscanf(s, "%x%n", &b, &n) == 1; s += n) m->data[len++] = (unsigned char)b;
    m->len = len;
    return 1;
}

/* Takes the next whole line of the frame file, if there is one yet, as the pending frame. */
static int readFrame(void)
{
    int c;
    while (!hasPending && rx && (c = getc(rx)) != EOF) {
        if (c != '\n') {
            if (fill < sizeof line - 1) line[fill++] = (char)c;
            continue;
        }
        line[fill] = 0;
        fill = 0;
        hasPending = parse(line, &pending);
    }
    if (rx) clearerr(rx);
    return hasPending;
}

int USB2CAN_TRIPLE_WaitForRxMessage(int timeout)
{
    struct timespec now, step = {0, 10000000};
    clock_gettime(CLOCK_MONOTONIC, &now);
    double end = now.tv_sec + now.tv_nsec / 1e9 + timeout / 1e3;
    while (!readFrame()) {
        clock_gettime(CLOCK_MONOTONIC, &now);
        if (now.tv_sec + now.tv_nsec / 1e9 >= end) return 0;
        nanosleep(&step, NULL);
    }
    return 1;
}

int USB2CAN_TRIPLE_GetCANMessage(message *m)
{
    if (!readFrame()) return 0;
    *m = pending;
    hasPending = 0;
    return 1;
}

message *X2CAN_PrepareMessage(void) { return calloc(1, sizeof(message)); }

static message *prepare(int id, int ext, int rtr, char dlc, int port, const unsigned char *data)
{
    message *m = X2CAN_PrepareMessage();
    m->id = id;
    m->ext = ext;
    m->rtr = rtr;
    m->len = (unsigned char)dlc;
    m->fd = m->len > 8;
    m->port = port;
    memcpy(m->data, data, m->len);
    return m;
}

message *X2CAN_PrepareStandardMessage(int ID, int RTR, char DLC, int Reserved, const unsigned char *data)
{
    return prepare(ID, 0, RTR, DLC, 1, data);
}

message *X2CAN_PrepareExtended29Message(int ID, int RTR, char DLC, int Port, const unsigned char *data)
{
    return prepare(ID, 1, RTR, DLC, Port, data);
}

int X2CAN_SetDataByte(message *m, char value, char index)
{
    unsigned char i = (unsigned char)index;
    if (i >= m->len) return 0;
    m->data[i] = (unsigned char)value;
    return 1;
}

int X2CAN_GetExtendedId29(message *m) { return m->id; }
int X2CAN_IsRTR(message *m) { return m->rtr; }
int X2CAN_IsExt(message *m) { return m->ext; }
int X2CAN_IsFD(message *m) { return m->fd; }
int X2CAN_GetPort(message *m) { return m->port; }
char X2CAN_GetLength(message *m) { return (char)m->len; }
char X2CAN_GetData(message *m, char index) { return (char)m->data[(unsigned char)index]; }
void X2CAN_DestroyMessage(message *m) { free(m); }
