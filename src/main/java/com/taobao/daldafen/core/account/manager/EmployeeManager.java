/*
 * Caches and persists the employees of open accounts, and resolves which employee stands for a
 * given account. Employees are kept per open-account long nick in a map of copy-on-write lists,
 * filled from the database by getCachedEmployees on first use. The lookups (getEmployee,
 * getEmployeeByLongNickAndId, getEnterpriseId) all read through that cache. Writes go to the
 * database and adjust or drop the matching cache entry under pReentrantLock. parseEmployee and
 * toAccount turn server JSON into Employee objects and Employee objects into Account objects.
 */
package com.taobao.daldafen.core.account.manager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.ipc.lock.PReentrantLock;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 子账号预留接口
 */
public class EmployeeManager {
    private static final String TAG = "EmployeeManager";
    private DBProvider dbProvider = DBManager.getDBProvider();

    /**
     * Key is the open account long nick. An absent key means "not loaded yet" and triggers a
     * database read.
     */
    private Map<String, CopyOnWriteArrayList<Employee>> employeesByLongNick = new ConcurrentHashMap<>();

    private PReentrantLock pReentrantLock = new PReentrantLock(AppContext.getInstance().getContext(), (short) 101);

    static {
        ReportUtil.by(541128216);
    }

    private static class SingletonHolder {
        static {
            ReportUtil.by(639201003);
        }

        private static final EmployeeManager instance = new EmployeeManager();
    }

    private EmployeeManager() {
    }

    public static EmployeeManager getInstance() {
        return EmployeeManager.SingletonHolder.instance;
    }

    /**
     * 开放账号主账号返回默认员工的id，员工账号返回自己的id，其它子账号返回其员工id；非开放账号返回传入的id
     *
     * @param userId
     */
    public long getEmployeeUserId(long userId) {
        // Cases: non-open or unknown account gives back userId; open main account gives its
        // default employee's id, or userId when there is none; an employee account gives userId;
        // any other sub account gives its stored employee id.
        Account account = AccountManager.getInstance().getAccount(userId);

        if (account == null || !account.isOpenAccount()) {
            return userId;
        }

        if (account.isOpenAccountMain()) {
            Employee employee = getEmployee(account.getLongNick());
            if (employee == null) {
                return userId;
            } else {
                return employee.getEmployeeId();
            }
        } else {
            if (account.isEmployeeAccount()) {
                return userId;
            } else {
                return account.getEmployeeId();
            }
        }
    }

    public List<Employee> getCachedEmployees(String openAccountLongNick) {
        if (StringUtils.isEmpty(openAccountLongNick)) {
            return null;
        }
        pReentrantLock.lock();
        try {
            List<Employee> employees = employeesByLongNick.get(openAccountLongNick);

            // Only non-empty results are cached, so a nick with no rows is queried again on every
            // call.
            if (employees == null) {
                employees = dbProvider.a(Employee.class, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{openAccountLongNick}, null);
                if (employees != null && !employees.isEmpty()) {
                    employeesByLongNick.put(openAccountLongNick, new CopyOnWriteArrayList<>(employees));
                }
            }
        } finally {
            pReentrantLock.unlock();
        }

        // Read after unlocking. It gives null when nothing is cached, and otherwise the live list
        // that updateEmployee edits in place.
        return employeesByLongNick.get(openAccountLongNick);
    }

    public long getEnterpriseId(String openAccountLongNick) {
        Employee employee = getEmployee(openAccountLongNick);

        if (employee != null && employee.getEnterpriseId() != null) {
            // A missing employee or a null enterprise id both give 0.
            return employee.getEnterpriseId();
        } else {
            return 0;
        }
    }

    public Employee getEmployee(String longNick) {
        // A blank nick falls back to the fore account's long nick.
        String foreLongNick = StringUtils.isBlank(longNick) ?
                AccountManager.getInstance().getForeAccountLongNick() : longNick;

        List<Employee> employees = getCachedEmployees(foreLongNick);
        if (employees == null || employees.isEmpty()) {
            return null;
        }

        //给出默认的子账号
        for (Employee employee : employees) {
            // Picks the first employee whose enterpriseDefault is 1. If none has it, the first in
            // list order is used, and that order can shift after updateEmployee.
            if (employee.getEnterpriseDefault() == 1) {
                return employee;
            }
        }

        //给不出默认的，就给第一个
        return employees.get(0);
    }

    public Employee getEmployeeByLongNickAndId(String longNick, long employeeId) {
        List<Employee> employees = getCachedEmployees(longNick);
        if (employees == null || employees.isEmpty()) {
            return null;
        }

        for (Employee employee : employees) {
            if (employeeId == employee.getEmployeeId()) {
                return employee;
            }
        }
        return null;
    }

    public void refreshEmployees(String openAccountLongNick) {
        if (StringUtils.isEmpty(openAccountLongNick)) {
            return;
        }
        pReentrantLock.lock();
        try {
            // Removing the entry first forces getCachedEmployees to read the database again.
            employeesByLongNick.remove(openAccountLongNick);

            getCachedEmployees(openAccountLongNick);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * 通过longNick删除员工，返回删除的条数
     *
     * @param longNick
     */
    public int deleteEmployeesByLongNick(String longNick) {
        pReentrantLock.lock();
        try {
            // Dropping the entry makes the next cached read reload from the database.
            employeesByLongNick.remove(longNick);
            return dbProvider.delete(Employee.class, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{longNick});
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * 更新子账号缓存
     *
     * @param employee
     */
    public int updateEmployee(Employee employee) {
        if (employee == null) {
            return -1;
        }
        if (employee.getEmployeeId() == null) {
            return -1;
        }
        pReentrantLock.lock();
        try {
            // Only an employee already cached under its nick is swapped. An id not found leaves
            // the list unchanged but still reaches the database call.
            List<Employee> employees = employeesByLongNick.get(employee.getOpenAccountLongNick());
            if (employees != null && !employees.isEmpty()) {
                Employee eliminated = null;
                for (Employee each : employees) {
                    if (employee.getEmployeeId().equals(each.getEmployeeId())) {
                        eliminated = each;
                        break;
                    }
                }
                if (eliminated != null) {
                    employees.remove(eliminated);
                    // The replacement goes to the end of the list. With no default employee, if
                    // the swapped one was first, getEmployee then returns a different employee.
                    employees.add(employee);
                }
            }

            return dbProvider.f(employee);
        } finally {
            pReentrantLock.unlock();
        }
    }

    /**
     * 通过长旺旺枚举子账号
     *
     * @param longNick
     */
    public List<Employee> queryEmployeesByLongNick(String longNick) {
        // Bypasses the cache and returns null for an empty nick or on an exception.
        if (StringUtils.isEmpty(longNick)) {
            return null;
        }
        try {
            return dbProvider.a(Employee.class, "OPEN_ACCOUNT_LONG_NICK=?", new String[]{longNick}, null);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 通过uid查询员工
     *
     * @param userId
     */
    public Employee getEmployeeById(long userId) {
        try {
            return dbProvider.a(Employee.class, "EMPLOYEE_ID=?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 类型转换
     *
     * @param employee
     */
    public Account toAccount(Employee employee) {
        Account account = new Account();
        account.setUserId(employee.getEmployeeId());
        account.setNick(employee.getEmployeeNick());
        account.setEmployeeId(0L);

        account.setOpenAccountLongNick(employee.getOpenAccountLongNick());
        account.setAccountLoginType(1);

        // Keeps only the last 8 characters of the enterprise id. For example, 1234567890 with nick
        // "amy" gives long nick "34567890amy", and shorter ids are used whole.
        String enterPriseId = String.valueOf(employee.getEnterpriseId());
        long length = enterPriseId.length();
        if (length > 8) {
            enterPriseId = enterPriseId.substring(enterPriseId.length() - 8, enterPriseId.length());
        }
        account.setLongNick(enterPriseId + account.getNick());
        return account;
    }


    /**
     * 解析子账号信息
     *
     * @param jsonObject 见下：
     *                   {
     *                   "code":"9000",
     *                   "msg":"请求成功",
     *                   "status":1,
     *                   "uic_code":"tbs_err_code",
     *                   "enterprise":{
     *                   "name":"示例企业",
     *                   "logo":"http",
     *                   "id":1000002
     *                   },
     *                   "employee":{
     *                   "uic_id":1000001，
     *                   "nick":"示例昵称",
     *                   "name":"名称",
     *                   "post":{
     *                   "id":12345,
     *                   "name":"客服",
     *                   "code":"CS_TEST"
     *                   }
     *                   }
     *                   }
     */
    public Employee parseEmployee(JSONObject jsonObject) {
        // Enterprise fields default to null and 0, so a reply without "enterprise" overwrites
        // those fields on a reused record.
        String enterpriseName = null;
        String enterpriseLogo = null;
        long enterpriseId = 0;
        if (jsonObject == null) {
            return null;
        }
        JSONObject employeeObject = jsonObject.optJSONObject("employee");
        if (employeeObject == null) {
            return null;
        }

        long employeeId = employeeObject.optLong("uic_id");
        String employeeName = employeeObject.optString("name");
        String employeeNick = employeeObject.optString("nick");
        JSONObject postObj = employeeObject.optJSONObject("post");
        int postId = -1;
        String postCode = null;
        String postName = null;
        if (postObj != null) {
            postId = postObj.optInt("id", -1);
            postName = postObj.optString("name");
            postCode = postObj.optString("code");
        }

        // Status is read from the top level of the reply, not from the "employee" object.
        int status = jsonObject.optInt("status");

        JSONObject enterpriseObj = jsonObject.optJSONObject("enterprise");

        if (enterpriseObj != null) {
            enterpriseName = enterpriseObj.optString("name");
            enterpriseLogo = enterpriseObj.optString("logo");
            enterpriseId = enterpriseObj.optLong("id");
        }

        // An existing row with the same uic_id is reused so fields not set here survive. The
        // result is not saved here.
        Employee employee = getEmployeeById(employeeId);

        //更新employee
        employee = (employee == null) ? new Employee() : employee;
        employee.setEmployeeId(employeeId);
        employee.setEmployeeName(employeeName);
        employee.setEmployeeNick(employeeNick);
        employee.setPostId(postId);
        employee.setPostCode(postCode);
        employee.setPostName(postName);

        employee.setEnterpriseId(enterpriseId);
        employee.setEnterpriseName(enterpriseName);
        employee.setEmployeeStatus(status);
        employee.setEnterpriseLogo(enterpriseLogo);

        return employee;
    }
}
