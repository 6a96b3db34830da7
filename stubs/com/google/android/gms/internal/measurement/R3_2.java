// Stand-in for a measurement client class that this project only imports.
package com.google.android.gms.internal.measurement;

public class R3_2 {
}
