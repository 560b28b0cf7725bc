/* JNI glue for com.garvazo.im.ryong21.encode.Speex over libspeex: narrowband (8 kHz) encoder and
 * decoder shared by every Speex object; open counts its callers and the last close frees them. */
#include <jni.h>
#include <speex/speex.h>

#define MAX_FRAME_SIZE 640
#define MAX_BYTES 2048

static int open_count = 0;
static void *enc_state;
static void *dec_state;
static SpeexBits enc_bits;
static SpeexBits dec_bits;
static int enc_frame_size;
static int dec_frame_size;

JNIEXPORT jint JNICALL Java_com_garvazo_im_ryong21_encode_Speex_open(JNIEnv *env, jobject obj, jint compression)
{
	int quality = compression;
	if (open_count++ != 0)
		return 0;
	speex_bits_init(&enc_bits);
	speex_bits_init(&dec_bits);
	enc_state = speex_encoder_init(&speex_nb_mode);
	dec_state = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
	speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &enc_frame_size);
	speex_decoder_ctl(dec_state, SPEEX_GET_FRAME_SIZE, &dec_frame_size);
	return 0;
}

/* Encodes the whole frames among size samples of lin from offset; returns the byte count written
 * to encoded (0 when closed or when no whole frame fits). */
JNIEXPORT jint JNICALL Java_com_garvazo_im_ryong21_encode_Speex_encode(JNIEnv *env, jobject obj, jshortArray lin,
		jint offset, jbyteArray encoded, jint size)
{
	jshort buffer[MAX_FRAME_SIZE];
	char output[MAX_BYTES];
	int i, max_bytes, n;
	if (open_count == 0)
		return 0;
	speex_bits_reset(&enc_bits);
	for (i = 0; i + enc_frame_size <= size; i += enc_frame_size) {
		(*env)->GetShortArrayRegion(env, lin, offset + i, enc_frame_size, buffer);
		if ((*env)->ExceptionCheck(env))
			return 0;
		speex_encode_int(enc_state, buffer, &enc_bits);
	}
	if (i == 0)
		return 0;
	max_bytes = (*env)->GetArrayLength(env, encoded);
	if (max_bytes > MAX_BYTES)
		max_bytes = MAX_BYTES;
	n = speex_bits_write(&enc_bits, output, max_bytes);
	(*env)->SetByteArrayRegion(env, encoded, 0, n, (jbyte *) output);
	return n;
}

/* Decodes the frames in the first size bytes of encoded into lin, as many as lin holds; returns the
 * sample count. */
JNIEXPORT jint JNICALL Java_com_garvazo_im_ryong21_encode_Speex_decode(JNIEnv *env, jobject obj, jbyteArray encoded,
		jshortArray lin, jint size)
{
	char input[MAX_BYTES];
	jshort output[MAX_FRAME_SIZE];
	int room, decoded = 0;
	if (open_count == 0 || size <= 0 || size > MAX_BYTES)
		return 0;
	(*env)->GetByteArrayRegion(env, encoded, 0, size, (jbyte *) input);
	if ((*env)->ExceptionCheck(env))
		return 0;
	room = (*env)->GetArrayLength(env, lin);
	speex_bits_read_from(&dec_bits, input, size);
	while (decoded + dec_frame_size <= room && speex_decode_int(dec_state, &dec_bits, output) == 0) {
		(*env)->SetShortArrayRegion(env, lin, decoded, dec_frame_size, output);
		decoded += dec_frame_size;
	}
	return decoded;
}

JNIEXPORT jint JNICALL Java_com_garvazo_im_ryong21_encode_Speex_getFrameSize(JNIEnv *env, jobject obj)
{
	return open_count == 0 ? 0 : enc_frame_size;
}

JNIEXPORT void JNICALL Java_com_garvazo_im_ryong21_encode_Speex_close(JNIEnv *env, jobject obj)
{
	if (open_count == 0 || --open_count != 0)
		return;
	speex_bits_destroy(&enc_bits);
	speex_bits_destroy(&dec_bits);
	speex_encoder_destroy(enc_state);
	speex_decoder_destroy(dec_state);
}
