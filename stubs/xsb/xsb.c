/*
 * Stand-in for XSB's Java interface library (libxsb.so): the natives that
 * com.kb.xsb.Xsb declares, over SWI-Prolog's foreign interface. It is not
 * XSB; it runs the project's goals in SWI-Prolog, with the Prolog files of
 * this folder standing in for the KB library.
 *
 * Each Java thread gets its own SWI engine. Registers are term references
 * of that engine; xsb_query runs the goal in register 1 and leaves it
 * instantiated until xsb_close_query, after which (as after xsb_command)
 * the registers are fresh variables again. Return codes are those that
 * Xsb.java documents.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <SWI-Prolog.h>

#define NREGS 16

static __thread int attached = 0;
static __thread term_t regs;
static __thread fid_t frame;
static __thread qid_t query;

static predicate_t call_goal(void)
{
  static predicate_t p = 0;
  if (!p) p = PL_predicate("xsb_call", 1, "user");
  return p;
}

/* Gives the calling thread an engine and fresh registers. */
static void attach(void)
{
  if (attached) return;
  if (PL_thread_self() == -1)
    PL_thread_attach_engine(NULL);
  regs = PL_new_term_refs(NREGS);
  frame = PL_open_foreign_frame();
  attached = 1;
}

/* Ends any query and makes the registers fresh variables. */
static void reset(void)
{
  int i;
  if (query) { PL_close_query(query); query = 0; }
  PL_discard_foreign_frame(frame);
  for (i = 0; i < NREGS; i++) PL_put_variable(regs + i);
  frame = PL_open_foreign_frame();
}

static void throw_xsb(JNIEnv *env, const char *msg)
{
  jclass c = (*env)->FindClass(env, "com/kb/xsb/XsbException");
  if (c) (*env)->ThrowNew(env, c, msg);
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_kb_xsb_Xsb_##name
#define T(reg) ((term_t)(reg))

NATIVE(jint, xsb_1init)(JNIEnv *env, jobject self, jobjectArray args)
{
  char home[4096], boot[4200];
  jstring a0;
  const char *s;
  char *argv[] = { "xsb", "-q", "--no-signals", "--no-packs", NULL };
  term_t t;
  int rc;

  if (PL_is_initialised(NULL, NULL)) { attach(); return 1; }
  a0 = (jstring)(*env)->GetObjectArrayElement(env, args, 0);
  s = (*env)->GetStringUTFChars(env, a0, NULL);
  snprintf(home, sizeof(home), "%s", s);
  (*env)->ReleaseStringUTFChars(env, a0, s);
  if (!PL_initialise(4, argv)) return 2;
  attach();
  snprintf(boot, sizeof(boot), "%s/xsb.pl", home);
  t = PL_new_term_ref();
  rc = PL_unify_term(t, PL_FUNCTOR_CHARS, "consult", 1, PL_CHARS, boot)
    && PL_call(t, NULL);
  reset();
  return rc ? 0 : 2;
}

NATIVE(jint, reg_1term)(JNIEnv *env, jobject self, jint idx)
{
  attach();
  if (idx < 0 || idx >= NREGS) { throw_xsb(env, "No such register"); return 0; }
  return (jint)(regs + idx);
}

static void unified(JNIEnv *env, int ok)
{
  if (!ok) throw_xsb(env, "Cannot instantiate register");
}

NATIVE(void, j2p_1int)(JNIEnv *env, jobject self, jint i, jint reg)
{ unified(env, PL_unify_integer(T(reg), i)); }

NATIVE(void, j2p_1float)(JNIEnv *env, jobject self, jfloat f, jint reg)
{ unified(env, PL_unify_float(T(reg), f)); }

NATIVE(void, j2p_1string)(JNIEnv *env, jobject self, jstring str, jint reg)
{
  const char *s = (*env)->GetStringUTFChars(env, str, NULL);
  int ok = strcmp(s, "[]") == 0 ? PL_unify_nil(T(reg))
    : PL_unify_chars(T(reg), PL_ATOM|REP_UTF8, (size_t)-1, s);
  (*env)->ReleaseStringUTFChars(env, str, s);
  unified(env, ok);
}

NATIVE(void, j2p_1list)(JNIEnv *env, jobject self, jint reg)
{
  term_t h = PL_new_term_ref(), t = PL_new_term_ref();
  unified(env, PL_unify_list(T(reg), h, t));
}

NATIVE(void, j2p_1nil)(JNIEnv *env, jobject self, jint reg)
{ unified(env, PL_unify_nil(T(reg))); }

NATIVE(void, j2p_1functor)(JNIEnv *env, jobject self, jstring name, jint arity, jint reg)
{
  const char *s = (*env)->GetStringUTFChars(env, name, NULL);
  atom_t a = PL_new_atom_mbchars(REP_UTF8, (size_t)-1, s);
  int ok = PL_unify_functor(T(reg), PL_new_functor(a, arity));
  (*env)->ReleaseStringUTFChars(env, name, s);
  unified(env, ok);
}

NATIVE(jint, p2j_1int)(JNIEnv *env, jobject self, jint reg)
{
  int64_t i = 0;
  if (!PL_get_int64(T(reg), &i)) throw_xsb(env, "Not an integer");
  return (jint)i;
}

NATIVE(jfloat, p2j_1float)(JNIEnv *env, jobject self, jint reg)
{
  double f = 0;
  if (!PL_get_float(T(reg), &f)) throw_xsb(env, "Not a float");
  return (jfloat)f;
}

NATIVE(jstring, p2j_1string)(JNIEnv *env, jobject self, jint reg)
{
  char *s;
  if (PL_get_nil(T(reg))) return (*env)->NewStringUTF(env, "[]");
  if (!PL_get_chars(T(reg), &s, CVT_ATOM|CVT_STRING|REP_UTF8)) {
    throw_xsb(env, "Not an atom");
    return NULL;
  }
  return (*env)->NewStringUTF(env, s);
}

NATIVE(jstring, p2j_1functor)(JNIEnv *env, jobject self, jint reg)
{
  atom_t name;
  size_t arity;
  if (!PL_get_name_arity(T(reg), &name, &arity)) { throw_xsb(env, "Not a structure"); return NULL; }
  return (*env)->NewStringUTF(env, PL_atom_chars(name));
}

NATIVE(jint, p2j_1arity)(JNIEnv *env, jobject self, jint reg)
{
  atom_t name;
  size_t arity = 0;
  if (!PL_get_name_arity(T(reg), &name, &arity)) throw_xsb(env, "Not a structure");
  return (jint)arity;
}

NATIVE(jint, p2p_1arg)(JNIEnv *env, jobject self, jint reg, jint n)
{
  term_t a = PL_new_term_ref();
  if (!PL_get_arg(n, T(reg), a)) throw_xsb(env, "No such argument");
  return (jint)a;
}

NATIVE(jint, p2p_1car)(JNIEnv *env, jobject self, jint reg)
{
  term_t h = PL_new_term_ref(), t = PL_new_term_ref();
  if (!PL_get_list(T(reg), h, t)) throw_xsb(env, "Not a list");
  return (jint)h;
}

NATIVE(jint, p2p_1cdr)(JNIEnv *env, jobject self, jint reg)
{
  term_t h = PL_new_term_ref(), t = PL_new_term_ref();
  if (!PL_get_list(T(reg), h, t)) throw_xsb(env, "Not a list");
  return (jint)t;
}

NATIVE(jboolean, p2p_1unify)(JNIEnv *env, jobject self, jint r1, jint r2)
{ return PL_unify(T(r1), T(r2)) ? JNI_TRUE : JNI_FALSE; }

NATIVE(jboolean, is_1var)(JNIEnv *env, jobject self, jint reg)
{ return PL_is_variable(T(reg)); }

NATIVE(jboolean, is_1int)(JNIEnv *env, jobject self, jint reg)
{ return PL_is_integer(T(reg)); }

NATIVE(jboolean, is_1float)(JNIEnv *env, jobject self, jint reg)
{ return PL_is_float(T(reg)); }

/* As in XSB, the empty list is an atom too. */
NATIVE(jboolean, is_1string)(JNIEnv *env, jobject self, jint reg)
{ return PL_is_atom(T(reg)) || PL_get_nil(T(reg)) || PL_is_string(T(reg)); }

NATIVE(jboolean, is_1list)(JNIEnv *env, jobject self, jint reg)
{ return PL_is_pair(T(reg)); }

NATIVE(jboolean, is_1nil)(JNIEnv *env, jobject self, jint reg)
{ return PL_get_nil(T(reg)); }

NATIVE(jboolean, is_1functor)(JNIEnv *env, jobject self, jint reg)
{ return PL_is_compound(T(reg)) && !PL_is_pair(T(reg)); }

/* 0 on success, 1 on failure, 2 on an exception; the query ends unless it succeeded. */
static int solution(void)
{
  int ok = PL_next_solution(query);
  int exc = !ok && PL_exception(query);
  if (ok) return 0;
  reset();
  return exc ? 2 : 1;
}

NATIVE(jint, xsb_1query)(JNIEnv *env, jobject self)
{
  attach();
  if (query) return -2;
  query = PL_open_query(NULL, PL_Q_CATCH_EXCEPTION, call_goal(), regs + 1);
  return solution();
}

NATIVE(jint, xsb_1next)(JNIEnv *env, jobject self)
{
  attach();
  if (!query) return 1;
  return solution();
}

NATIVE(jint, xsb_1close_1query)(JNIEnv *env, jobject self)
{
  attach();
  reset();
  return 0;
}

NATIVE(jint, xsb_1command)(JNIEnv *env, jobject self)
{
  int rc;
  attach();
  if (query) return 2;
  query = PL_open_query(NULL, PL_Q_CATCH_EXCEPTION, call_goal(), regs + 1);
  rc = solution();
  reset();
  return rc == 0 ? 1 : rc == 1 ? 0 : 2;
}

NATIVE(jint, xsb_1close)(JNIEnv *env, jobject self)
{
  attach();
  reset();
  return 0;
}
