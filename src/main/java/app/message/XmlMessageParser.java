/*
 * Turns user text plus attached files into a message XML string. A MessageParser built from the
 * given Syntax converts the text, and file tags are spliced in just before the closing msg tag.
 */
package app.message;

import android.text.TextUtils;

import app.logging.Logger;
import app.selector.MessageParser;

import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.parser.Syntax;

import java.util.ArrayList;
import java.util.List;

public class XmlMessageParser
{
    private MessageParser parser;

    private static final Logger log = new Logger("TextToXmlParser");


    public XmlMessageParser(Syntax syntax)
    {
        parser = new MessageParser(syntax);
    }


    public String parse2(String text, List<FileRecord> files)
    {
        if (files == null)
        {
            files = new ArrayList<>();
        }

        log.debug("parse(): " + text + ", files: " + files.size());

        String filesTags;
        StringBuilder fileXml = new StringBuilder("");

        for (FileRecord file: files)
        {
            fileXml.append("<file key=\"")
                   .append(file.getPreviewUrl())
                   .append("\">")
                   .append(file.getFileName())
                   .append("</file>");
        }

        filesTags = fileXml.toString();

        if (TextUtils.isEmpty(text))
        {
            text = "<msg><p></p>" + filesTags + "</msg>";
        }
        else
        {
            try
            {
                StringBuilder buf = new StringBuilder(parser.convert(text));

                if (!TextUtils.isEmpty(filesTags))
                {
                    // Only the first </msg> receives the file tags; if the converted output has
                    // none, the file tags are left out of the result.
                    int location = buf.indexOf("</msg>");

                    if (location > -1)
                    {
                        buf.insert(location, filesTags);
                    }
                }

                text = buf.toString();
            }
            catch (Exception e)
            {
                log.error(e);
                // If conversion throws anything, the escaped text is wrapped in a single paragraph so
                // that a message is still returned.
                text = "<msg><p>" + TextUtils.htmlEncode(text) + "</p>" + filesTags + "</msg>";
            }
        }

        log.debug("parse() result: " + text);
        return text;

    }

}
