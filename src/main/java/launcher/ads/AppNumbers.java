package launcher.ads;

/** The comma-separated image numbers ("3,7,12") of one list of promoted apps. */
public class AppNumbers {

    private String numbers;

    public String getNumbers() {
        return numbers;
    }

    /**
     * Held as given, the comma-separated text unparsed.
     */
    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }
}
