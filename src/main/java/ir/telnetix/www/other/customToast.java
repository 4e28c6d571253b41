/*
 * Shows fixed Persian messages to the user as Android toasts that all share one custom background.
 * One general method picks the toast duration from a flag, builds a text toast with
 * Toast.makeText, swaps the background of that toast's default view for the toastview drawable and
 * shows it. Every other method only supplies its own hard-coded text and hands it to that method
 * with the long duration. The class holds no fields, so calls are independent and can come in any
 * order, and each call builds and shows a new toast at once.
 */
package ir.telnetix.www.other;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import ir.telnetix.www.R;

/**
 * All members are static, so callers use the class name and pass a Context on every call. No
 * Context, view or toast is kept between calls.
 */
public class customToast {

    /**
     * Every wrapper below ends here. The text is shown as given, with no trimming or length check,
     * so an empty string gives an empty styled toast. isLengthLong is a boxed Boolean, so passing
     * null throws a NullPointerException when the if test unboxes it, before any toast is made.
     */
    public static void showToast(String toast, Context context, Boolean isLengthLong){
        // Holds one of the two Toast duration constants. Both branches of the if/else assign it,
        // so it is always set before makeText reads it.
        int toast_length;
        // true selects LENGTH_LONG and false selects LENGTH_SHORT. Every wrapper in this class
        // passes true, so only direct callers of showToast can get the short duration.
        if (isLengthLong){
            toast_length = Toast.LENGTH_LONG;
        }else {
            toast_length = Toast.LENGTH_SHORT;
        }
        // makeText builds the standard text toast for the given context. It has to run on a thread
        // with a Looper, normally the main thread, or Android throws.
        Toast toast1 = Toast.makeText(context, toast, toast_length);
        // The default view that makeText filled with the message is reused instead of inflating a
        // new layout, so the text stays in place and only the background changes.
        View toastView = toast1.getView();
        // This is the only styling step, so every toast from this class gets the same toastview
        // background and keeps the platform's default text look.
        toastView.setBackgroundResource(R.drawable.toastview);
        // Puts the same, now restyled, view object back on the toast before it is shown.
        toast1.setView(toastView);
        // show() returns at once and gives no callback, so callers cannot learn from this method
        // when the toast has gone.
        toast1.show();
    }

    /**
     * Sets the pattern every method below follows: a constant message and a fixed true flag, so
     * each shows a long toast. To change one message, edit only its string literal. This text asks
     * the user to wait while the chosen images finish uploading.
     */
    public static void showErrorUploadingImage(Context context) {
        String toastMsg = "عکس(های) انتخاب شده در حال بارگذاری هستند. لطفا منتظر بمانید.";
        showToast(toastMsg, context, true);
    }

    public static void showSignOut(Context context) {
        String toastMsg = "خروج از حساب کاربری با موفقیت انجام شد.";
        showToast(toastMsg, context, true);
    }
    public static void showlogin(Context context) {
        String toastMsg = "شما به حساب کاربری خود وارد شدید.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorTransferCredit(Context context) {
        // The 2000 toman minimum appears only inside the message. This method checks no balance or
        // amount, so changing a limit elsewhere does not change this text.
        String toastMsg = "حداقل موجودی اعتبار برای انتقال 2000 تومان می باشد.";
        showToast(toastMsg, context, true);
    }

    public static void showsuccessTransferCredit(Context context) {
        String toastMsg = "انتقال اعتبار با موفقیت انجام شد.";
        showToast(toastMsg, context, true);
    }

    public static void showshowErrorSelectAddress(Context context) {
        String toastMsg = "لطفا یک آدرس را انتخاب کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorlogin(Context context) {
        // Only says the entered password is wrong. showerrorLogin and showerrorRememberPassword
        // show different wording for other login failures.
        String toastMsg = "رمز عبور وارد شده اشتباه است";
        showToast(toastMsg, context, true);
    }

    /**
     * Only reports that location access was denied. It does not ask for the permission again or
     * change any permission state, and the same holds for the contacts and image-saving variants
     * that follow.
     */
    public static void showShowErrorNotPermitionlocvation(Context context) {
        String toastMsg = "دسترسی برای دریافت موقعیت مکانی شما رد شد.";
        showToast(toastMsg, context, true);
    }

    public static void showShowErrorNotPermitionContact(Context context) {
        String toastMsg = "دسترسی برای دریافت اطلاعات مخاطبین شما رد شد.";
        showToast(toastMsg, context, true);
    }

    public static void showShowErrorNotPermitionSave(Context context) {
        String toastMsg = "دسترسی برای ذخیره تصویر رد و تصویر ذخیره نشد.";
        showToast(toastMsg, context, true);
    }

    public static void showSuccess(Context context) {
        String toastMsg = "عملیات با موفقیت انجام شد.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorParentAdvertisment(Context context) {
        String toastMsg = "لطفا آگهی مادر را انتخاب کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorInternet(Context context) {
        String toastMsg = "دسترسی به اینترنت وجود ندارد.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorMaxImage(Context context) {
        // The limit of five ad images is written only in the text. This method counts nothing.
        String toastMsg = "حداکثر تعداد عکس های آگهی پنج عدد است.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorTransaction(Context context) {
        String toastMsg = "مشکلی در ثبت تراکنش در سرور به وجود آمده لطفا مجددا تلاش کنید..";
        showToast(toastMsg, context, true);
    }

    public static void showErrorPay(Context context) {
        String toastMsg = "پرداخت شما با مشکل مواجه شد.";
        showToast(toastMsg, context, true);
    }

    public static void showSuccessPay(Context context) {
        String toastMsg = "پرداخت شما با موفقیت انجام شد.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorSet(Context context) {
        String toastMsg = "لطفا مجموعه مورد نظر را انتخاب کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorSimCart(Context context) {
        String toastMsg = "دستگاه اندرویدی شما از سیم کارت پشتیبانی نمیکند";
        showToast(toastMsg, context, true);
    }

    public static void showerrorDuplicatNumber(Context context) {
        String toastMsg = "شماره تلفن وارد شده قبلا ثبت شده است";
        showToast(toastMsg, context, true);
    }

    public static void showerrorLogin(Context context) {
        // This text covers both an invalid mobile number and password pair and an inactive account
        // in one message, so the user is not told which case happened.
        String toastMsg = "شماره تلفن همراه و رمز عبور وارد شده معتبر نمی باشد و یا حساب کاربری شما غیرفعال است";
        showToast(toastMsg, context, true);
    }

    public static void showsave(Context context) {
        String toastMsg = "اطلاعات با موفقیت ذخیره شد.";
        showToast(toastMsg, context, true);
    }

    public static void showsaveAdvertisment(Context context) {
        String toastMsg = "آگهی با موفقیت ثبت شد و پس از تایید منتشر خواهد شد.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorSave(Context context) {
        String toastMsg = "اطلاعات ذخیره نشد. لطفا مجددا تلاش کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorChooseAdvertisment(Context context) {
        String toastMsg = "لطفا آگهی مورد نظر را انتخاب کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showusecode(Context context) {
        String toastMsg = "کد وارد شده مورد استفاده قرار گرفت";
        showToast(toastMsg, context, true);
    }

    public static void showerrorVoteDuplicate(Context context) {
        String toastMsg = "رای شما ثبت شده و قابل تغییر نیست.";
        showToast(toastMsg, context, true);
    }

    public static void showsendAgain(Context context) {
        // A generic retry prompt with no detail, usable after any failed action.
        String toastMsg = "لطفا مجددا تلاش کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorSelectVehicle(Context context) {
        String toastMsg = "باید یکی از انواع وسیله نقلیه انتخاب شود.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorNotFoundVehicel(Context context, String selectedVehicel) {
        // The vehicle name is joined in by plain string concatenation. The prefix ends with a
        // space and the suffix starts with one, so passing "taxi" gives prefix + "taxi" + suffix
        // with single spaces around it, and a null argument shows up as the literal text "null".
        String toastMsg = "وسیله نقلیه " + selectedVehicel + " در نزدیکی مبدا انتخاب شده یافت نشد.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorSubAdImage(Context context) {
        // Says only one image may be chosen for each variant. The limit itself is not checked
        // here.
        String toastMsg = "برای گونه ها فقط یک عکس میتوانید انتخاب کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorActivationCode(Context context) {
        String toastMsg = "کد وارد شده معتبر نیست.";
        showToast(toastMsg, context, true);
    }

    public static void showaddtocardSuccess(Context context) {
        String toastMsg = "محصول به سبد خرید اضافه شد";
        showToast(toastMsg, context, true);
    }

    public static void showsaveScreenShot(Context context) {
        String toastMsg = "تصویر در گالری ذخیره شد.";
        showToast(toastMsg, context, true);
    }

    public static void showSignUpSuccess(Context context) {
        String toastMsg = "ثبت نام شما با موفقیت انجام شد.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorsignUp(Context context) {
        String toastMsg = "ثبت نام انجام نشد. لطفا مجددا تلاش کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showsaveOneNewOrder(Context context) {
        // showOrerCreateSuccess shows exactly the same text, so editing one of the two does not
        // change the other.
        String toastMsg = "درخواست شما با موفقیت ثبت شد.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorRememberPassword(Context context) {
        String toastMsg = "رمز عبور وارد شده معتبر نمی باشد.";
        showToast(toastMsg, context, true);
    }

    public static void showSuccessMsgsendPasswordRecoveryCode(Context context) {
        String toastMsg = "رمز عبور جدید به شماره تلفن شما پیامک شد.";
        showToast(toastMsg, context, true);
    }

    public static void showUnderMaintenanceError(Context context) {
        String toastMsg = "این قسمت در حال طراحی و پیاده سازی می باشد.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorSignUpSeller(Context context) {
        String toastMsg = "امکان ثبت نام به عنوان فروشنده امکان پذیر نیست.";
        showToast(toastMsg, context, true);
    }

    public static void showSaveWarning(Context context) {
        // Despite the Warning in its name, the text reports that the record was saved.
        // showDeleteWarning below likewise reports that a deletion was done.
        String toastMsg = "ثبت انجام شد";
        showToast(toastMsg, context, true);
    }

    public static void showDeleteWarning(Context context) {
        String toastMsg = "حذف انجام شد";
        showToast(toastMsg, context, true);
    }

    public static void showDeleteSuccess(Context context) {
        String toastMsg = "درخواست انتخاب شده از تاریخچه حذف گردید.";
        showToast(toastMsg, context, true);
    }

    public static void showSuccessPassChange(Context context) {
        String toastMsg = "رمز عبور شما با موفقیت تغییر کرد.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorBuyWithSellerAccount(Context context) {
        // The text says the user is being moved to the seller area, but this method only shows the
        // toast. Any move to another screen has to be done by the caller.
        String toastMsg = "امکان خرید با حساب کاربری فروشنده وجود ندارد. شما به ناحیه کاربری فروشنده منتقل میشوید.";
        showToast(toastMsg, context, true);
    }

    public static void showSuccessReportAdvertisment(Context context) {
        String toastMsg = "گزارش شما با موفقیت ثبت شد و همکاران ما در اسرع وقت پیگیری خواهند نمود.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorKopenUsed(Context context) {
        String toastMsg = "این کوپن قبلا استفاده شده است.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorSelectState(Context context) {
        // showErrorSelectMap shows the same sentence with an added final period, so the two differ
        // in only that one character.
        String toastMsg = "آدرس انتخاب شده معتبر نیست";
        showToast(toastMsg, context, true);
    }

    public static void showerrorCatNewAdvertisment(Context context) {
        String toastMsg = "لطفا دسته بندی خود را انتخاب کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorSelectMap(Context context) {
        String toastMsg = "آدرس انتخاب شده معتبر نیست.";
        showToast(toastMsg, context, true);
    }

    public static void showerrorChangeMobileProfile(Context context) {
        String toastMsg = "امکان تغییر موبایل وجود ندارد.";
        showToast(toastMsg, context, true);
    }

    public static void showupdateAdvertisment(Context context) {
        String toastMsg = "درخواست تغییر با موفقیت ثبت شد.";
        showToast(toastMsg, context, true);
    }

    public static void showsaveAddress(Context context) {
        String toastMsg = "آدرس جدید با موفقیت ذخیره شد.";
        showToast(toastMsg, context, true);
    }

    public static void showupdateAddress(Context context) {
        String toastMsg = "تغییرات آدرس با موفقیت ذخیره شد.";
        showToast(toastMsg, context, true);
    }

    public static void showSuccessDELETEAdvertisment(Context context) {
        String toastMsg = "آگهی مورد نظر با موفقیت حذف شد.";
        showToast(toastMsg, context, true);
    }

    public static void showUseMap(Context context) {
        // Asks the user to also pick the address on the map. It does not open a map itself.
        String toastMsg = "لطفا آدرس خود را با استفاده از نقشه نیز انتخاب کنید.";
        showToast(toastMsg, context, true);
    }

    public static void showOrerCreateSuccess(Context context) {
        String toastMsg = "درخواست شما با موفقیت ثبت شد.";
        showToast(toastMsg, context, true);
    }

    public static void showexitDuplicate(Context context) {
        // Only shows the press-again-to-exit prompt. The time between the two presses is not
        // tracked here.
        String toastMsg = "برای خروج دوباره فشار دهید.";
        showToast(toastMsg, context, true);
    }

    public static void showAcceptRegCode(Context context) {
        String toastMsg = "کد فعال سازی شما مورد تائید قرار گرفت.";
        showToast(toastMsg, context, true);
    }

    public static void showChangeSaved(Context context) {
        String toastMsg = "تغییرات با موفقیت ذخیره شد.";
        showToast(toastMsg, context, true);
    }

    public static void showsaveChangeProfileSeller(Context context) {
        String toastMsg = "تغییرات ذخیره و پس از تائید کارشناسان اعمال خواهد شد.";
        showToast(toastMsg, context, true);
    }

    public static void showEmptyCard(Context context) {
        // Reports an empty cart. No cart state is read, so the caller decides when to show it.
        String toastMsg = "سبد خرید شما خالی است.";
        showToast(toastMsg, context, true);
    }

    public static void showUploadProfileSucess(Context context) {
        String toastMsg = "آپلود عکس با موفقیت انجام شد.";
        showToast(toastMsg, context, true);
    }

    public static void showRemoveBookmark(Context context) {
        String toastMsg = "آگهی از لیست نشان شده ها حذف گردید.";
        showToast(toastMsg, context, true);
    }

    public static void showAddBookmark(Context context) {
        String toastMsg = "آگهی به لیست نشان شده ها اضافه گردید.";
        showToast(toastMsg, context, true);
    }

    public static void showCancelSuccess(Context context) {
        String toastMsg = "درخواست شما با موفقیت انصراف داده شد.";
        showToast(toastMsg, context, true);
    }

    public static void showDuplcateMobile(Context context) {
        // Close in meaning to showerrorDuplicatNumber, but the wording differs, so screens that
        // use one or the other show different text for a duplicate number.
        String toastMsg = "شماره مورد نظر قبلا ثبت شده است.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorDuplicataAddToCard(Context context) {
        String toastMsg = "محصول انتخاب شده در سبد خرید موجود است.";
        showToast(toastMsg, context, true);
    }

    public static void showErrorPlus(Context context) {
        // Says the chosen quantity cannot be more than the stock. No quantity or stock value is
        // compared here.
        String toastMsg = "تعداد محصول انتخاب شده نمیتواند از موجودی بیشتر باشد";
        showToast(toastMsg, context, true);
    }

    public static void showErrorRateToCustomer(Context context) {
        // Tells the user to rate the customer first. Whether a rating exists is decided by the
        // caller.
        String toastMsg = "باید ابتدا به مشتری رای بدهید.";
        showToast(toastMsg, context, true);
    }

    public static void showerrornulljson(Context context) {
        // A general failure message with a request to retry. Nothing about the failed response is
        // included in the text.
        String toastMsg = "درخواست شما با خطا مواجه شد لطفا مجددا تلاش کنید.";
        showToast(toastMsg, context, true);
    }

    /**
     * Tells the user that their account settlement request has been sent. Like every wrapper here,
     * it shows a long toast with the shared background.
     */
    public static void tasviehSeller(Context context) {
        String toastMsg = "درخواست شما مبنی بر تسویه حساب ارسال گردید.";
        showToast(toastMsg, context, true);
    }
}
