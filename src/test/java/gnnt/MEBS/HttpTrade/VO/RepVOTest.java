/*
 * Feeds hand-written XML replies to setValueFromXmlStr and checks how tags land in private fields
 * of the same name: RESULT scalars, REC elements collected in order into RESULTLIST's list,
 * unknown tags skipped, empty tags read as empty strings, and a missing RESULTLIST left null. It
 * also checks that setValueByReflect fills RETCODE and MESSAGE directly and that truncated XML
 * throws.
 */
package gnnt.MEBS.HttpTrade.VO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

public class RepVOTest {

    /** Shaped like the app's replies: private String tags in non-static inner classes. */
    static class DemoRepVO extends RepVO {
        private DemoResult RESULT;
        private DemoList RESULTLIST;

        class DemoResult {
            private String RETCODE;
            private String MESSAGE;
            private String TTLREC;
        }

        class DemoList {
            private ArrayList<DemoRec> REC;
        }

        class DemoRec {
            private String I;
            private String N;
        }
    }

    static class DemoReqVO extends ReqVO {
        @Override
        public RepVO getRepVO() {
            return new DemoRepVO();
        }

        @Override
        protected void setProtocolName() {
            // The protocol name matches the REP name attribute in the test replies.
            protocolName = "demo";
        }
    }

    @Test
    public void readsResultListAndRecords() throws Exception {
        DemoRepVO rep = new DemoRepVO();
        rep.setValueFromXmlStr(new DemoReqVO(), "<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE><REP name=\"demo\">"
                + "<RESULT><RETCODE>0</RETCODE><MESSAGE>成功</MESSAGE><TTLREC>2</TTLREC><UNKNOWN>x</UNKNOWN></RESULT>"
                + "<RESULTLIST><REC><I>1</I><N>钢材</N></REC><REC><I>2</I><N></N></REC></RESULTLIST></REP></MEBS_MOBILE>");
        assertEquals("0", rep.RESULT.RETCODE);
        assertEquals("成功", rep.RESULT.MESSAGE);
        assertEquals("2", rep.RESULT.TTLREC);
        assertEquals(2, rep.RESULTLIST.REC.size());
        assertEquals("钢材", rep.RESULTLIST.REC.get(0).N);
        assertEquals("2", rep.RESULTLIST.REC.get(1).I);
        // An empty <N></N> gives "" rather than null.
        assertEquals("", rep.RESULTLIST.REC.get(1).N);
    }

    @Test
    public void errorCodeWithoutListAndSetByReflect() throws Exception {
        DemoRepVO rep = new DemoRepVO();
        rep.setValueFromXmlStr(new DemoReqVO(), "<MEBS_MOBILE><REP name=\"demo\"><RESULT><RETCODE>-1</RETCODE>"
                + "<MESSAGE>会话失效</MESSAGE></RESULT></REP></MEBS_MOBILE>");
        assertEquals("-1", rep.RESULT.RETCODE);
        assertNull(rep.RESULTLIST);

        DemoRepVO failed = new DemoRepVO();
        // Fills the result without any XML, as for a failed request; -87654321 is the code
        // HTTPCommunicateTest expects for network failures.
        failed.setValueByReflect("-87654321", "网络不稳定");
        assertEquals("-87654321", failed.RESULT.RETCODE);
        assertEquals("网络不稳定", failed.RESULT.MESSAGE);
    }

    @Test(expected = Exception.class)
    public void malformedReplyThrows() throws Exception {
        new DemoRepVO().setValueFromXmlStr(new DemoReqVO(), "<MEBS_MOBILE><REP");
    }
}
