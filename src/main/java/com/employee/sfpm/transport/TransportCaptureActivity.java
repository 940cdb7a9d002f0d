package com.employee.sfpm.transport;

import com.employee.sfpm.qrcode.CaptureActivity;

/**
 * The scanner OrderDetail opens for a department's QR code: the read code comes back as the
 * result (RESULT_OK, extra "result"), as the scanner gives it.
 */
public class TransportCaptureActivity extends CaptureActivity {
}
