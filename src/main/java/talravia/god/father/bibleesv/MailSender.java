/*
 * Builds a plain-text email from the given fields and sends it over authenticated SMTP with
 * STARTTLS on port 587, reporting success or failure through a SendCallback. The constructor fixes
 * the host and credentials in one Session, and that Session calls back into
 * getPasswordAuthentication for the login. send assembles the message on the calling thread and
 * hands the blocking Transport.send to an AsyncTask, whose result reaches the callback on the main
 * thread.
 */
package talravia.god.father.bibleesv;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator {
    private String username = "";
    private String password = "";
    private Session session = null;

    private String smtpHost = "";

    private Multipart multipart = new MimeMultipart();

    public MailSender(String account, String passowrd){

        smtpHost = "smtp.sina.com";

        username = account;
        password = passowrd;

        Properties properties = new Properties();
        properties.setProperty("mail.transport.protocol", "smtp");
        properties.setProperty("mail.host", smtpHost);
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.port", "587");
        properties.put("mail.smtp.starttls.enable", "true");
        properties.put("mail.smtp.socketFactory.fallback", "false");
        properties.setProperty("mail.smtp.quitwait", "false");

        // Passing this as the Authenticator makes the session ask getPasswordAuthentication for
        // the stored account and password when it logs in.
        session = Session.getInstance(properties, this);
    }

    /**
     * synchronized covers only building the message; the network send runs later on the AsyncTask,
     * so several sends can be in flight at once. A failure while building calls the callback with
     * false right away, on the caller's thread rather than through onPostExecute.
     */
    public synchronized void send(String subject,
                                  String body,
                                  String from,
                                  String to,
                                  SendCallback callback) {

        try {
            MimeMessage message=new MimeMessage(session);
            DataHandler handler=new DataHandler(new ByteArrayDataSource(body.getBytes(), "text/plain"));
            message.setSender(new InternetAddress(from));
            message.setSubject(subject);
            message.setDataHandler(handler);
            message.setFrom(new InternetAddress(from));
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(body);
            // A fresh multipart for each message, so parts from an earlier send are never carried
            // over.
            multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            message.setContent(multipart);
            // Several recipients are given as a comma separated list
            if(to.indexOf(',') > 0)
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            else
                message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));

            new AsyncTask(){
                protected Boolean doSend(MimeMessage... mime) {

                    boolean bSuc = true;

                    // Any exception from the send, including a failed login, becomes false instead
                    // of being thrown.
                    try {
                        Transport.send(mime[0]);
                    } catch (Exception ex) {

                        bSuc = false;
                    }

                    return bSuc;
                }

                protected void notifyResult(Boolean bSuc) {

                    if (null != callback)
                        callback.onResult(bSuc);
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return doSend((MimeMessage[])params);
                }

                // onPostExecute runs on the main thread, so the callback may touch the UI.
                @Override
                protected void onPostExecute(Object result) {
                    notifyResult((Boolean) result);
                }
            }.execute(new MimeMessage[]{message});
        } catch (Exception ex) {

            if (null != callback)
                callback.onResult(false);
        }
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
    /**
     * Serves a byte array as a DataSource so the body can be wrapped in a DataHandler; each
     * getInputStream call starts a new stream at the first byte.
     */
    public class ByteArrayDataSource implements DataSource {
        private byte[] data;
        private String type;
        public ByteArrayDataSource(byte[] data, String type) {
            super( );
            this.data = data;
            this.type = type;
        }
        /**
         * A null type falls back to the generic binary MIME type.
         */
        public String getContentType() {
            if (type == null){
                return "application/octet-stream";
            }
            else
                return type;
        }
        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }
        public String getName() {
            return "ByteArrayDataSource";
        }
        /**
         * The source is read-only, so writing through it always fails.
         */
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Not Supported");
        }
    }

    interface SendCallback{
        void onResult(boolean bSuc);
    }
}
