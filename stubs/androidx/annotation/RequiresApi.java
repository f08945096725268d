// Stand-in for androidx.annotation.RequiresApi (the served annotation 1.6.0 jar is an empty KMP metadata jar).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi { int value() default 1; int api() default 1; }
