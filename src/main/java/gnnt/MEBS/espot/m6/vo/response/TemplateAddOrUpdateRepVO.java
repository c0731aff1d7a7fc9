/*
 * Holds the reply to adding or changing a template, which carries only a return code and message;
 * getRetCode turns a missing or non-numeric RETCODE into 0.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 添加或修改模板返回结果
 */
public class TemplateAddOrUpdateRepVO extends RepVO {
    private TemplateAddOrUpdateResult RESULT;

    public TemplateAddOrUpdateResult getResult() {
        return RESULT;
    }

    public class TemplateAddOrUpdateResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
