// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves:
// request priority. Requests run in order on their executor, so the priority is not used.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
