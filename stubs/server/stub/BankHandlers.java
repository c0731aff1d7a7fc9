// Stand-in: the bank server (/tsf-frontend/mobileHttpServlet) and the app's own in/out-funds
// protocols on the market path. Keeps the banks, each trader's signed cards, funds per fund pool,
// funds password, account info and bank flow in memory, seeded from seed/bank.json; the market pool
// also counts the trader's trades (payments, deposits). Sessions are checked against MarketState.
// Card and ID numbers go out encrypted with the bank module's key.
package stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BankHandlers {
    /** The bank module's EncryptUtil key. */
    private static final String KEY = "CHANGEME";

    public static final class Bank {
        public String id, name, branchNo;
        public boolean inFundsPwd, inBankPwd, outFundsPwd, outBankPwd;
    }

    public static final class Named {
        public String id, name;
    }

    public static final class Card {
        public String bank, card, branchNo = "", branchName = "";
        public boolean main, bound;
    }

    public static final class Flow {
        public String bank, card, type, time, branchNo, branchName;
    }

    public static final class Account {
        public String trader, fundsPassword, userType, credentType, credentCard, accountName;
        public Map<String, BigDecimal> funds = new LinkedHashMap<String, BigDecimal>();
        /** Funds held back in the market's pool (none unless seeded) besides the deposits of trades. */
        public BigDecimal frozen = BigDecimal.ZERO;
        public List<Card> cards = new ArrayList<Card>();
        public List<Flow> flows = new ArrayList<Flow>();
        /** The in/out funds done, as the funds flow lists them. */
        final List<UserCentreHandlers.Flow> moves = new ArrayList<UserCentreHandlers.Flow>();

        public Card card(String bankId) {
            for (Card c : cards) {
                if (c.bank.equals(bankId)) return c;
            }
            return null;
        }

        void flow(Card c, String type) {
            Flow f = new Flow();
            f.bank = c.bank;
            f.card = c.card;
            f.type = type;
            f.branchNo = c.branchNo;
            f.branchName = c.branchName;
            f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            flows.add(f);
        }
    }

    private static final class SeedData {
        List<Bank> banks;
        List<Named> pools, cardTypes;
        List<Account> accounts;
    }

    public final List<Bank> banks;
    public final List<Named> pools, cardTypes;
    public final List<Account> accounts;

    private BankHandlers(SeedData d) {
        banks = d.banks;
        pools = d.pools;
        cardTypes = d.cardTypes;
        accounts = d.accounts;
    }

    public Bank bank(String id) {
        for (Bank b : banks) {
            if (b.id.equals(id)) return b;
        }
        return null;
    }

    public Account account(String trader) {
        for (Account a : accounts) {
            if (a.trader.equals(trader)) return a;
        }
        return null;
    }

    private interface AccountHandler {
        Rep handle(Req req, Account a) throws Exception;
    }

    static void install(final StubServer s) throws IOException {
        final BankHandlers st = new BankHandlers(new Gson().fromJson(Seed.load("bank"), SeedData.class));
        s.part(st);
        String B = StubServer.BANK;
        // The branch-number lookup page that the bind-card screen opens (setting bank.query).
        StringBuilder page = new StringBuilder("<html><body><table>");
        for (Bank b : st.banks) {
            page.append("<tr><td>").append(b.name).append("</td><td>").append(b.branchNo).append("</td></tr>");
        }
        s.file("/tsf-front/common/mobile/queryUnionPayForward.action", "text/html; charset=UTF-8",
                page.append("</table></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        st.on(s, B, "banks_info_query", (req, a) -> {
            Rep rep = Rep.ok(req.name).emptyList();
            for (Bank b : st.banks) {
                Map<String, Object> r = rep.rec();
                r.put("BI", b.id);
                r.put("BNM", b.name);
                r.put("RS", a.card(b.id) != null ? "1" : "0");
            }
            return rep;
        });
        st.on(s, B, "regest_info_query", (req, a) -> {
            // IR "0": the trader has signed with a bank (and may no longer change the user info).
            Rep rep = Rep.ok(req.name).put("UT", a.userType).put("CT", a.credentType)
                    .put("IDC", enc(a.credentCard)).put("CN", a.accountName).put("IR", a.cards.isEmpty() ? "1" : "0").emptyList();
            for (Card c : a.cards) {
                Map<String, Object> r = rep.rec();
                r.put("BI", c.bank);
                r.put("BN", enc(c.card));
                r.put("SBN", c.branchName);
                r.put("SBI", c.branchNo);
                r.put("IB", c.bound ? "0" : "1");
                r.put("PB", c.main ? "Y" : "N");
            }
            return rep;
        });
        st.on(s, B, "regest", (req, a) -> {
            Bank b = st.bank(req.get("BI"));
            if (!a.fundsPassword.equals(req.get("FP"))) return Rep.fail(req.name, -2, "资金密码错误");
            if (b == null) return Rep.fail(req.name, -3, "银行不存在");
            if (a.card(b.id) != null) return Rep.fail(req.name, -4, "已与该银行签约");
            if (req.get("BN").isEmpty()) return Rep.fail(req.name, -5, "请填写银行卡号");
            Card c = new Card();
            c.bank = b.id;
            c.card = req.get("BN");
            c.bound = true;
            c.main = a.cards.isEmpty();
            a.cards.add(c);
            a.flow(c, "0");
            return Rep.ok(req.name);
        });
        st.on(s, B, "binding_card", (req, a) -> {
            Card c = a.card(req.get("BI"));
            if (c == null) return Rep.fail(req.name, -3, "未与该银行签约");
            if (req.get("BN").isEmpty()) return Rep.fail(req.name, -5, "请填写银行卡号");
            if ("1".equals(req.get("ICA")) && req.get("SBI").length() != 12) return Rep.fail(req.name, -6, "支行行号格式为12位数字");
            c.card = req.get("BN");
            c.branchNo = req.get("SBI");
            c.branchName = req.get("SBN");
            c.bound = true;
            a.flow(c, "1");
            return Rep.ok(req.name);
        });
        st.on(s, B, "unbinding_card", (req, a) -> {
            Card c = a.card(req.get("BI"));
            if (c == null || !c.bound) return Rep.fail(req.name, -3, "该银行没有绑定的银行卡");
            c.bound = false;
            a.flow(c, "2");
            return Rep.ok(req.name);
        });
        st.on(s, B, "set_primary_bank", (req, a) -> {
            if (a.card(req.get("BI")) == null) return Rep.fail(req.name, -3, "未与该银行签约");
            for (Card c : a.cards) {
                c.main = c.bank.equals(req.get("BI"));
            }
            return Rep.ok(req.name);
        });
        st.on(s, B, "change_funds_password", (req, a) -> {
            if (!a.fundsPassword.equals(req.get("OP"))) return Rep.fail(req.name, -2, "原资金密码错误");
            a.fundsPassword = req.get("NP");
            return Rep.ok(req.name);
        });
        st.on(s, B, "deleteregest_bankflow_query", (req, a) -> {
            Rep rep = Rep.ok(req.name).put("TTLREC", a.flows.size()).emptyList();
            for (Flow f : a.flows) {
                Map<String, Object> r = rep.rec();
                r.put("BI", f.bank);
                r.put("BN", enc(f.card));
                r.put("CT", f.time);
                r.put("OTY", f.type);
                r.put("SBN", f.branchName);
                r.put("SBI", f.branchNo);
            }
            return rep;
        });
        st.on(s, B, "funds_pool_info_query", (req, a) -> {
            Rep rep = Rep.ok(req.name).emptyList();
            for (Named p : st.pools) {
                Map<String, Object> r = rep.rec();
                r.put("FI", p.id);
                r.put("FN", p.name);
            }
            return rep;
        });
        st.on(s, B, "fund_transfer", (req, a) -> {
            BigDecimal m = money(req.get("M"));
            String out = req.get("OS"), in = req.get("IS");
            if (!a.fundsPassword.equals(req.get("FP"))) return Rep.fail(req.name, -2, "资金密码错误");
            if (!a.funds.containsKey(out) || !a.funds.containsKey(in) || out.equals(in)) return Rep.fail(req.name, -3, "转出、转入系统不正确");
            if (m == null) return Rep.fail(req.name, -5, "金额不正确");
            if (a.funds.get(out).compareTo(m) < 0) return Rep.fail(req.name, -7, "可划转资金不足");
            a.funds.put(out, a.funds.get(out).subtract(m));
            a.funds.put(in, a.funds.get(in).add(m));
            return Rep.ok(req.name);
        });
        st.on(s, B, "user_total_asset_query", (req, a) -> {
            Rep rep = Rep.ok(req.name).emptyList();
            BigDecimal total = BigDecimal.ZERO;
            for (Named p : st.pools) {
                BigDecimal b = a.funds.get(p.id);
                total = total.add(b);
                Map<String, Object> r = rep.rec();
                r.put("FN", p.name);
                r.put("B", b.toPlainString());
            }
            return rep.put("TA", total.toPlainString());
        });
        st.on(s, B, "account_info_query", (req, a) -> Rep.ok(req.name).put("UT", a.userType).put("CT", a.credentType)
                .put("IDC", enc(a.credentCard)).put("CN", a.accountName));
        st.on(s, B, "card_type_query", (req, a) -> {
            Rep rep = Rep.ok(req.name).emptyList();
            for (Named t : st.cardTypes) {
                Map<String, Object> r = rep.rec();
                r.put("CTI", t.id);
                r.put("CTN", t.name);
            }
            return rep;
        });
        st.on(s, B, "change_user_info", (req, a) -> {
            if (!a.cards.isEmpty()) return Rep.fail(req.name, -8, "您已进行过签约，不能修改用户信息");
            a.accountName = req.get("CN");
            a.credentType = req.get("CT");
            a.credentCard = req.get("IDC");
            return Rep.ok(req.name);
        });

        // The app's in/out-funds screen, on the market path: the espot pool is the first one.
        String E = StubServer.ESPOT;
        final String pool = st.pools.get(0).id;
        st.on(s, E, "bank_query", (req, a) -> {
            Rep rep = Rep.ok(req.name).emptyList();
            for (Card c : a.cards) {
                Bank b = st.bank(c.bank);
                for (int t = 0; t < 2; t++) {
                    Map<String, Object> r = rep.rec();
                    r.put("BC", b.id);
                    r.put("BN", b.name);
                    r.put("TY", String.valueOf(t));
                    r.put("FP", (t == 0 ? b.inFundsPwd : b.outFundsPwd) ? "Y" : "N");
                    r.put("BP", (t == 0 ? b.inBankPwd : b.outBankPwd) ? "Y" : "N");
                }
            }
            return rep;
        });
        st.on(s, E, "inout_funds", (req, a) -> {
            boolean in = "0".equals(req.get("TY"));
            Bank b = st.bank(req.get("BC"));
            Card c = a.card(req.get("BC"));
            BigDecimal m = money(req.get("M"));
            if (b == null || c == null) return Rep.fail(req.name, -3, "未与该银行签约");
            if (!c.bound) return Rep.fail(req.name, -3, "该银行没有绑定的银行卡");
            if ((in ? b.inFundsPwd : b.outFundsPwd) && !a.fundsPassword.equals(req.get("FP"))) {
                return Rep.fail(req.name, -2, "资金密码错误");
            }
            if ((in ? b.inBankPwd : b.outBankPwd) && req.get("BP").isEmpty()) return Rep.fail(req.name, -2, "请输入银行密码");
            if (m == null) return Rep.fail(req.name, -5, "金额不正确");
            BigDecimal balance = a.funds.get(pool), out = withTrades(s, a, balance)[2];
            if (!in && out.compareTo(m) < 0) return Rep.fail(req.name, -7, "可出资金不足，可出资金为" + out.toPlainString());
            a.funds.put(pool, in ? balance.add(m) : balance.subtract(m));
            UserCentreHandlers.Flow move = new UserCentreHandlers.Flow();
            move.trader = a.trader;
            move.code = in ? 304003 : 304004;
            move.amount = (in ? m : m.negate()).toPlainString();
            move.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            move.relate = b.id;
            a.moves.add(move);
            return Rep.ok(req.name).put("MESSAGE", (in ? "入金成功，金额" : "出金成功，金额") + m.toPlainString());
        });
        st.on(s, E, "firm_money_query", (req, a) -> {
            BigDecimal[] f = withTrades(s, a, a.funds.get(pool));
            return Rep.ok(req.name).put("B", f[0].toPlainString()).put("F", f[1].toPlainString()).put("OM", f[2].toPlainString());
        });
    }

    /**
     * Balance, frozen funds and out-money of the market pool with the trader's trades as its funds
     * flow books them: the payments move the balance, the deposits are frozen.
     */
    private static BigDecimal[] withTrades(StubServer s, Account a, BigDecimal balance) {
        BigDecimal frozen = a.frozen;
        for (UserCentreHandlers.Flow f : UserCentreHandlers.tradeFlows(s.part(Orders.class), MarketState.of(s).trader(a.trader))) {
            if (f.code == 304009) frozen = frozen.subtract(new BigDecimal(f.amount));
            else balance = balance.add(new BigDecimal(f.amount));
        }
        return new BigDecimal[] {balance, frozen, balance.subtract(frozen)};
    }

    /** Registers a protocol that needs a live session and the trader's bank account. */
    private void on(final StubServer s, String path, String name, final AccountHandler h) {
        s.on(path, name, req -> {
            MarketState m = MarketState.of(s);
            MarketState.Trader t = m == null ? null : m.user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Account a = account(t.id);
            if (a == null) return Rep.fail(req.name, -9, "该交易商没有银行账户");
            synchronized (a) {
                return h.handle(req, a);
            }
        });
    }

    /** A positive amount with at most two decimals, else null. */
    private static BigDecimal money(String s) {
        try {
            BigDecimal m = new BigDecimal(s.trim());
            return m.signum() > 0 && m.scale() <= 2 ? m : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** CBC DES with the module's key (key bytes also the IV), then Base64: what EncryptUtil decodes. */
    static String enc(String s) throws Exception {
        if (s == null || s.isEmpty()) return s;
        byte[] k = KEY.getBytes(StubServer.GBK);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
        return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StubServer.GBK)));
    }
}
