// Stand-in for the Paytm PG SDK (com.paytm.pgsdk; billing is not rebuilt): the optional client certificate (only its type is used).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
