package app.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Request signing and the two reply dialects of the package endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageInfoTest {
    @Test
    public void signatureIsLowercaseMd5OfNonceUserAndSecret() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PackageInfo.computeMd5Signature("a", "b", "c"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", PackageInfo.computeMd5Signature("", "", ""));
    }

    @Test
    public void textReplyFillsPackagesAndAnErrorCodeLeavesThem() {
        ArrayList<PackageInfo> packages = new ArrayList<>();
        assertEquals("0", PackageInfo.parseBundlePackages(
                "status=0<br/>packageId=7,packageName=Gold,totalValue=4.99,groupId=2,packageType=4<br/>", packages));
        assertEquals(1, packages.size());
        assertEquals("7", packages.get(0).packageId);
        assertEquals("Gold", packages.get(0).packageName);
        assertEquals("4.99", packages.get(0).totalValue);
        assertEquals("4", packages.get(0).packageType);

        assertEquals("105", PackageInfo.parseBundlePackages("status=105<br/>", packages));
        assertEquals(1, packages.size());
        assertFalse(PackageInfo.parsePackages("status=106", packages));
    }

    @Test
    public void jsonReplyFillsPackagesAndTextIsNotAccepted() {
        ArrayList<PackageInfo> packages = new ArrayList<>();
        assertEquals("0", PackageInfo.parseAvailablePackages(
                "{\"status\":\"0\",\"packages\":[{\"packageId\":\"3\",\"currencySymbol\":\"$\"}]}", packages));
        assertEquals("3", packages.get(0).packageId);
        assertEquals("$", packages.get(0).currencySymbol);
        assertEquals("114", PackageInfo.parsePackagesJson("{\"status\":\"114\"}", packages));
        assertEquals("101", PackageInfo.parsePackagesJson("status=0<br/>", packages));
        assertEquals(1, packages.size());
    }

    @Test
    public void groupsAndCreditAmountsParseFromText() {
        ArrayList<PackageBundle> groups = new ArrayList<>();
        assertTrue(PackageInfo.parseGroups("status=0<br/>code=5,message=Asia,reference=,detail=Calls to Asia<br/>", groups));
        assertEquals("5", groups.get(0).getCode());
        assertEquals("Asia", groups.get(0).getMessage());
        assertEquals("Calls to Asia", groups.get(0).getDetail());
        assertFalse(groups.get(0).enabled);

        ArrayList<CreditAmount> amounts = new ArrayList<>();
        assertTrue(PackageInfo.parseCredits("status=0<br/>4.99<br/>10", amounts));
        assertEquals(2, amounts.size());
        assertEquals("10", amounts.get(1).amount);
        assertFalse(PackageInfo.parseCredits("status=109", amounts));
    }
}
