// Replacement for MobileIMSDK (not served): one IM packet. On the wire (see ClientCoreSDK) it is
// one JSON object per line with these field names.
package net.openmob.mobileimsdk.server.protocal;

import java.util.UUID;

public class Protocal {
    private String type;
    private String fp;
    private String from;
    private String to;
    private String dataContent;
    private int typeu;
    private int code;

    public Protocal() {
    }

    public Protocal(String type, String fp, String from, String to, String dataContent, int typeu) {
        this.type = type;
        this.fp = fp;
        this.from = from;
        this.to = to;
        this.dataContent = dataContent;
        this.typeu = typeu;
    }

    /**
     * A new unique fingerprint for a message.
     */
    public static String genFingerPrint() {
        return UUID.randomUUID().toString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public int getTypeu() {
        return typeu;
    }

    public void setTypeu(int typeu) {
        this.typeu = typeu;
    }

    /**
     * Result or error code of login_ack and error packets (0 is success).
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
