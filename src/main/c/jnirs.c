/*
 * libjnirs: Reed-Solomon erasure decoding for the video path (com.elsaro.streaming.vdec.RSDecoder).
 *
 * A FEC group is k data shards followed by n - k parity shards, each SHARD bytes, stored one after
 * the other. The code is systematic over GF(2^8) (polynomial 0x11D): parity shard i is
 *     P_i = sum over j < k of C(i, j) * D_j,   C(i, j) = 1 / ((k + i) XOR j)
 * (a Cauchy matrix, so any k of the n shards determine the data). This limits a group to 256
 * shards. The gateway's encoder must use the same matrix.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SHARD 1410

static unsigned char gexp[512];
static unsigned char glog[256];
static int ready = 0;

static void init_tables(void) {
    int x = 1;
    for (int i = 0; i < 255; i++) {
        gexp[i] = (unsigned char) x;
        glog[x] = (unsigned char) i;
        x <<= 1;
        if (x & 0x100) x ^= 0x11D;
    }
    for (int i = 255; i < 512; i++) gexp[i] = gexp[i - 255];
    ready = 1;
}

static unsigned char mul(unsigned char a, unsigned char b) {
    if (a == 0 || b == 0) return 0;
    return gexp[glog[a] + glog[b]];
}

static unsigned char inv(unsigned char a) {
    return gexp[255 - glog[a]];
}

static unsigned char coef(int parity, int data, int k) {
    return inv((unsigned char) ((k + parity) ^ data));
}

/* dst ^= c * src over one shard */
static void mul_add(unsigned char *dst, const unsigned char *src, unsigned char c) {
    if (c == 0) return;
    unsigned char lc = glog[c];
    for (int b = 0; b < SHARD; b++) {
        if (src[b]) dst[b] ^= gexp[glog[src[b]] + lc];
    }
}

/* Inverts the m x m matrix a in place (Gauss-Jordan); returns 0, or -1 if it is singular. */
static int invert(unsigned char *a, int m) {
    unsigned char *out = calloc((size_t) m * m, 1);
    if (!out) return -1;
    for (int i = 0; i < m; i++) out[i * m + i] = 1;
    for (int c = 0; c < m; c++) {
        int p = c;
        while (p < m && a[p * m + c] == 0) p++;
        if (p == m) { free(out); return -1; }
        if (p != c) {
            for (int j = 0; j < m; j++) {
                unsigned char t = a[c * m + j]; a[c * m + j] = a[p * m + j]; a[p * m + j] = t;
                t = out[c * m + j]; out[c * m + j] = out[p * m + j]; out[p * m + j] = t;
            }
        }
        unsigned char d = inv(a[c * m + c]);
        for (int j = 0; j < m; j++) {
            a[c * m + j] = mul(a[c * m + j], d);
            out[c * m + j] = mul(out[c * m + j], d);
        }
        for (int r = 0; r < m; r++) {
            unsigned char f = a[r * m + c];
            if (r == c || f == 0) continue;
            for (int j = 0; j < m; j++) {
                a[r * m + j] ^= mul(f, a[c * m + j]);
                out[r * m + j] ^= mul(f, out[c * m + j]);
            }
        }
    }
    memcpy(a, out, (size_t) m * m);
    free(out);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_elsaro_streaming_vdec_RSDecoder_rsInit(JNIEnv *env, jobject self) {
    if (!ready) init_tables();
    return 0;
}

/*
 * marks[i] is 1 for a missing shard; shards holds the n shards. The missing data shards are
 * rebuilt in place (and marked present). Returns 0, or -1 when too few shards arrived.
 */
JNIEXPORT jint JNICALL Java_com_elsaro_streaming_vdec_RSDecoder_rsReconstruct(JNIEnv *env, jobject self,
        jbyteArray marksArray, jbyteArray shardsArray, jint k, jint n) {
    if (!ready) init_tables();
    if (k <= 0 || n < k || n > 256) return -1;
    if ((*env)->GetArrayLength(env, marksArray) < n
            || (*env)->GetArrayLength(env, shardsArray) < (jsize) n * SHARD) return -1;

    int missing[256], parity[256], nm = 0, np = 0;
    jbyte *marks = (*env)->GetByteArrayElements(env, marksArray, NULL);
    for (int j = 0; j < k; j++) if (marks[j] == 1) missing[nm++] = j;
    for (int i = 0; i < n - k && np < nm; i++) if (marks[k + i] != 1) parity[np++] = i;
    if (nm == 0 || np < nm) {
        (*env)->ReleaseByteArrayElements(env, marksArray, marks, JNI_ABORT);
        return nm == 0 ? 0 : -1;
    }

    unsigned char *a = malloc((size_t) nm * nm);
    unsigned char *rhs = calloc((size_t) nm, SHARD);
    int result = -1;
    jbyte *shards = (*env)->GetByteArrayElements(env, shardsArray, NULL);
    unsigned char *s = (unsigned char *) shards;
    if (a && rhs) {
        /* rhs_r = P_r minus the known data's part; a = the Cauchy rows of the missing data. */
        for (int r = 0; r < nm; r++) {
            unsigned char *row = rhs + (size_t) r * SHARD;
            memcpy(row, s + (size_t) (k + parity[r]) * SHARD, SHARD);
            for (int j = 0; j < k; j++) {
                if (marks[j] != 1) mul_add(row, s + (size_t) j * SHARD, coef(parity[r], j, k));
            }
            for (int t = 0; t < nm; t++) a[r * nm + t] = coef(parity[r], missing[t], k);
        }
        if (invert(a, nm) == 0) {
            for (int t = 0; t < nm; t++) {
                unsigned char *dst = s + (size_t) missing[t] * SHARD;
                memset(dst, 0, SHARD);
                for (int r = 0; r < nm; r++) mul_add(dst, rhs + (size_t) r * SHARD, a[t * nm + r]);
                marks[missing[t]] = 0;
            }
            result = 0;
        }
    }
    free(a);
    free(rhs);
    (*env)->ReleaseByteArrayElements(env, shardsArray, shards, result == 0 ? 0 : JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, marksArray, marks, result == 0 ? 0 : JNI_ABORT);
    return result;
}
